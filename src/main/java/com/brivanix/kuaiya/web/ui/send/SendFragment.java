package com.brivanix.kuaiya.web.ui.send;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.web.ui.message.MessageActivity;
import com.brivanix.kuaiya.web.ui.message.clipboard.ClipboardMessageStore;
import com.brivanix.kuaiya.web.ui.multiLanguage.LanguageChangeNotifier;
import com.brivanix.kuaiya.web.ui.send.media.SendMediaActivity;
import com.brivanix.kuaiya.web.ui.send.record.SendRecordActivity;
import com.brivanix.kuaiya.ws.base.async.WeakAsyncTask;
import com.brivanix.kuaiya.ws.base.handler.weak.WeakFragmentHandler;
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;

import app.ui.listener.OnItemClickListener;
import lib.common.base.core.logic.drawable.DrawableLoader;
import lib.common.support.module.feature.stats.EventTracker;

/**
 * The send tab of the home screen: a grid of file categories (images, audio, video, apps, all
 * files, documents, archives, APKs) that open the picker of that kind, with messages on the left of
 * the title (badged while a message is unread) and the send record on the right.
 */
public class SendFragment extends BaseFragment {

    private static final int SPAN_COUNT = 4;

    private TitleView titleView;
    private RecyclerView recyclerView;
    private SendAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_send;
    }

    @Override
    public void initView() {
        setupTitleView();
        setupRecyclerView();
    }

    @Override
    public void initRefreshHandler() {
        // No refresh is pending at first; onResume asks for one.
        mRefreshHandler = new RefreshHandler(this, 400);
        mNeedRefresh = false;
    }

    @Override
    protected void initListener() {
        super.initListener();
        getEventListenerProxy().register(LanguageChangeNotifier.getInstance(), new LanguageChangeNotifier.LanguageChangeListener() {
            @Override
            public void onLanguageChanged(boolean needApply) {
                // The title and the category names are set again from their resources.
                titleView.setTitle(R.string.comm_send);
                refresh();
            }
        });
    }

    private void setupTitleView() {
        titleView = getView().findViewById(R.id.titleview);
        titleView.setTitle(R.string.comm_send);
        titleView.setLeftImageView(DrawableLoader.getTintedDrawable(R.drawable.vc_send_message, R.color.titleview_icon_grey));
        titleView.setRightImageView(DrawableLoader.getTintedDrawable(R.drawable.vc_comm_record, R.color.titleview_icon_grey));
        titleView.setOnTitleViewListener(new TitleViewListener() {
            @Override
            public void onLeftClick() {
                // Opening the messages counts as reading them.
                ClipboardMessageStore.getInstance().setHasUnreadMessage(false);
                titleView.setLeftBadgeVisible(false);
                ((BaseActivity) getActivity()).startActivityWithAnim(new Intent(getActivity(), MessageActivity.class), 12);
                EventTracker.onEvent("upload_goto_message");
            }

            @Override
            public void onRightClick() {
                ((BaseActivity) getActivity()).startActivityWithAnim(new Intent(getActivity(), SendRecordActivity.class), 12);
                EventTracker.onEvent("upload_goto_record");
            }
        });
    }

    private void setupRecyclerView() {
        recyclerView = getView().findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
        adapter = new SendAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener<Integer>() {
            @Override
            public void onItemClick(View item, int position, Integer type) {
                selectMedia(type);
            }
        });
    }

    /**
     * Apps (type 5) open at once; every other kind reads the storage, so it opens only once
     * storage access is granted, and nothing happens when it is denied.
     */
    private void selectMedia(final int type) {
        if (type == 5) {
            openSendMedia(type);
            return;
        }
        ((BaseActivity) getActivity()).requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                R.string.permission_explain_external_storage_send, new PermissionCallback() {
                    @Override
                    public void onGranted(String... permissions) {
                        openSendMedia(type);
                    }

                    @Override
                    public void onDenied(String... permissions) {
                    }
                });
    }

    private void openSendMedia(int type) {
        Intent intent = new Intent(getActivity(), SendMediaActivity.class);
        // SendMediaActivity reads the category type under this key.
        intent.putExtra("intent_data_send_pos", type);
        ((BaseActivity) getActivity()).startActivityWithAnim(intent, 11);
    }

    @Override
    public void onResume() {
        // Set before super.onResume() so the base class sees the pending refresh while it resumes.
        mNeedRefresh = true;
        super.onResume();
        refreshMessageBadge();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
            refreshMessageBadge();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            adapter.reset();
            adapter = null;
        }
    }

    /**
     * Reads the unread state off the main thread; the task holds the title weakly.
     */
    private void refreshMessageBadge() {
        try {
            new MessageBadgeTask(titleView).executeOnExecutor(ThreadPoolManager.INSTANCE.getExecutor());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the grid, which counts the files of each category again, unless the fragment or its
     * adapter is gone.
     */
    private static class RefreshHandler extends WeakFragmentHandler<SendFragment> {
        RefreshHandler(SendFragment fragment, int delay) {
            super(fragment, delay);
        }

        @Override
        protected void onRefresh() {
            SendFragment fragment = get();
            if (fragment == null || fragment.mIsDestroyed || fragment.adapter == null) {
                return;
            }
            fragment.adapter.notifyDataChanged();
        }
    }

    private static class MessageBadgeTask extends WeakAsyncTask<TitleView, Void, Void, Boolean> {

        MessageBadgeTask(TitleView target) {
            super(target);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (getTarget() == null) {
                return false;
            }
            try {
                return ClipboardMessageStore.getInstance().hasUnreadMessage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onResult(Boolean unread) {
            TitleView target = getTarget();
            if (target != null) {
                target.setLeftBadgeVisible(unread);
            }
        }
    }
}
