/*
 * Shows the list of inbox categories through InboxAdapter and opens InboxDetailActivity for a
 * tapped category once write-storage permission is granted. Static fields hold an upload announced
 * while no instance could show it, and that upload is replayed once into the progress bar on
 * resume or unhide. Upload start events are posted through mRefreshHandler, and that handler's
 * refresh re-renders the adapter. Inbox change events call refresh, and language changes reset the
 * title and redraw the rows.
 */
package com.brivanix.kuaiya.web.ui.activity.inbox;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.component.view.inboxprogressview.InboxProgressView;
import com.brivanix.kuaiya.web.ui.activity.inbox.detail.InboxDetailActivity;
import com.brivanix.kuaiya.ws.base.handler.weak.WeakRefreshHandler;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.multilanguage.LanguageManager;
import com.brivanix.kuaiya.ws.component.stat.Analytics;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.inbox.InboxChangeKeys;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.upload.UploadEvent;

public class InboxFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private TitleView mTitleView;
    private ListView mListView;
    private InboxAdapter mAdapter;
    private InboxProgressView mInboxProgressView;

    /**
     * These are shared by all instances. setUploadingFile fills them, and
     * resumeUpdateInboxProgressView reads them once and then clears them.
     */
    private static String sFileName;
    private static long sFileSize;
    private static String sFilePath;

    public static void setUploadingFile(String fileName, long total, String path) {
        sFileName = fileName;
        sFileSize = total;
        sFilePath = path;
    }

    /**
     * Clears the state only when the path matches the stored one. A null argument would throw,
     * while a mismatched path leaves the state in place.
     */
    public static void unSetUploadingFile(String path) {
        if (path.equals(sFilePath)) {
            sFileName = null;
            sFilePath = null;
            sFileSize = 0;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_inbox;
    }

    @Override
    public void initView() {
        initTitleView();
        // This sets mListView, which the progress view listener later reads when it changes the
        // list's bottom margin.
        initAbsListView();
        initInboxProgressView();
    }

    @Override
    public void initData() {
        mAdapter = new InboxAdapter(getActivity());
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initTitleView() {
        mTitleView = (TitleView) getView().findViewById(R.id.titleview);
    }

    private void initInboxProgressView() {
        // The null check makes this idempotent, so the listener is registered only once per
        // fragment.
        if (mInboxProgressView == null) {
            mInboxProgressView = (InboxProgressView) getView().findViewById(R.id.inboxprogressview);
            mInboxProgressView.setOnInboxProgressViewListener(new InboxProgressView.InboxProgressViewListener() {
                @Override
                public void onShow() {
                    // For example, a bar 48 px high gives the list a bottom margin of 48 px, and
                    // onHide puts it back to 0.
                    updateListBottomMargin(mInboxProgressView.getHeight());
                }

                @Override
                public void onHide() {
                    updateListBottomMargin(0);
                }

                // keeps the list above the progress bar while it is shown
                private void updateListBottomMargin(int barHeight) {
                    // The cast assumes the list's parent lays it out with FrameLayout params.
                    // setLayoutParams is called again so the margin change is applied.
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mListView.getLayoutParams();
                    lp.bottomMargin = barHeight;
                    mListView.setLayoutParams(lp);
                }
            });
        }
    }

    @Override
    public void initRefreshHandler() {
        // A delay of 500 ms goes to the weak-reference handler, and refreshing starts disabled.
        mRefreshHandler = new RefreshHandler(this, 500);
        mNeedRefresh = false;
    }

    @Override
    protected void initAbsListView() {
        mListView = (ListView) getView().findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void initEventListenerProxy() {
        super.initEventListenerProxy();

        getEventListenerProxy().addListener(LanguageManager.getInstance(), new LanguageManager.LanguageListener() {
            @Override
            public void onLanguageChanged() {
                mTitleView.setTitle(R.string.comm_inbox);
                mAdapter.notifyDataSetChanged();
            }
        });

        getEventListenerProxy().addListener(InboxChangeKeys.getInstance(), new InboxChangeKeys.InboxChangeListener() {
            @Override
            public void onInboxChanged(String key, boolean isAdd) {
                refresh();
            }
        });

        getEventListenerProxy().addListener(UploadEvent.getInstance(), new UploadEvent.UploadListener() {
            @Override
            public void onUploadStart(final String name, final long total, final String path) {
                // The listener does not call start on the progress view directly; the call is
                // posted as a Runnable through mRefreshHandler.
                mRefreshHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mInboxProgressView.start(name, total, path);
                    }
                });
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            stopUpdateInboxProgressView();
        } else {
            resumeUpdateInboxProgressView();
        }
    }

    @Override
    public void onResume() {
        // The flag is set before super.onResume so the base class's resume handling already sees
        // it as true.
        mNeedRefresh = true;
        super.onResume();
        resumeUpdateInboxProgressView();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopUpdateInboxProgressView();
    }

    private void resumeUpdateInboxProgressView() {
        if (mInboxProgressView != null) {
            // A stored upload takes priority: it restarts the bar with the saved name, size and
            // path. It is then cleared so that the next resume only resumes updating.
            if (sFilePath != null) {
                mInboxProgressView.start(sFileName, sFileSize, sFilePath);
                // Passing sFilePath itself always matches, so all three static fields are reset.
                unSetUploadingFile(sFilePath);
            } else {
                mInboxProgressView.resumeUpdate();
            }
        }
    }

    private void stopUpdateInboxProgressView() {
        if (mInboxProgressView != null) {
            mInboxProgressView.stopUpdate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is destroyed and nulled, which is why RefreshHandler checks mAdapter for
        // null.
        mAdapter.destroy();
        mAdapter = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        ((BaseActivity) getActivity()).requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", R.string.permission_explain_external_storage_inbox, new PermissionCallback() {

            @Override
            public void onGranted(String... permission) {
                // Only the first granted permission is checked against the requested one.
                if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(permission[0])) {
                    Intent intent = new Intent(getActivity(), InboxDetailActivity.class);
                    // The same extra key is read by InboxDetailActivity and InboxBaseFragment to
                    // pick the fragment and category; the result request code is 11.
                    intent.putExtra("intent_data_inbox_pos", position);
                    ((BaseActivity) getActivity()).launchActivityForResult(intent, 11);
                    Analytics.onEvent("inbox_goto_detail");
                    Analytics.onEvent("inbox_goto_detail_type", getInboxDetailType(position));
                }
            }

            @Override
            public void onDenied(String... permission) {

            }
        });

    }

    /**
     * Turns a category position into an analytics label; any position outside 0 to 7 falls back to
     * "all", the same as 0.
     */
    private static String getInboxDetailType(int category) {
        String type = null;
        switch (category) {
            case 0:
                type = "all";
                break;
            case 1:
                type = "image";
                break;
            case 2:
                type = "audio";
                break;
            case 3:
                type = "video";
                break;
            case 4:
                type = "document";
                break;
            case 5:
                type = "zip";
                break;
            case 6:
                type = "apk";
                break;
            case 7:
                type = "other";
                break;
            default:
                type = "all";
                break;
        }
        return type;
    }

    private static class RefreshHandler extends WeakRefreshHandler<InboxFragment> {

        public RefreshHandler(InboxFragment o, int delayMillis) {
            super(o, delayMillis);
        }

        @Override
        public void handleRefresh() {
            InboxFragment ft = getOwner();
            // The owner is held weakly, so a collected or destroyed fragment is skipped rather
            // than refreshed.
            if (isFragmentInvalid(ft)) {
                return;
            }
            if (null != ft.mAdapter) {
                ft.mAdapter.notifyDataSetChanged();
            }
        }

        private boolean isFragmentInvalid(InboxFragment ft) {
            return ft == null || ft.mIsDestroyed;
        }
    }
}
