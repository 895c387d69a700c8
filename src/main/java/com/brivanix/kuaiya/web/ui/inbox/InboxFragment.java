/*
 * Shows the inbox list and a progress strip for incoming transfers. initView finds the title and
 * builds the list, and refreshes go through RefreshHandler when the language or the inbox content
 * changes. Tapping a row asks for storage write permission before the detail screen opens for the
 * tapped value. A transfer start is posted through the handler and, when the fragment has no view,
 * is parked in static pending fields that resumeProgress uses on resume or when the fragment is
 * shown again. The progress view is made lazily, pinned to the bottom of a FrameLayout, and moves
 * the list's bottom edge up by its own height while it runs.
 */
package com.brivanix.kuaiya.web.ui.inbox;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivanix.kuaiya.web.ui.inbox.detail.InboxDetailActivity;
import com.brivanix.kuaiya.web.ui.multiLanguage.LanguageChangeNotifier;
import com.brivanix.kuaiya.web.ui.view.inboxProgress.InboxProgressView;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.fragment.recycler.layoutManager.WsLinearLayoutManager;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;

import app.ui.listener.OnItemClickListener;
import app.webshare.notify.InboxChangeNotifier;
import common.base.lib.app.module.transfer.inbox.receive.InboxTransferManager;
import com.brivanix.kuaiya.ws.base.handler.weak.WeakFragmentHandler;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import app.base.text.StringResHelper;

public class InboxFragment extends BaseFragment {
    private InboxAdapter adapter;
    private TitleView titleView;
    private RecyclerView recyclerView;
    private InboxProgressView progressView;
    /**
     * The pending fields are static, so every instance shares them and they hold at most one
     * parked arrival; a later setPending overwrites an earlier one.
     */
    private static String pendingName;
    private static long pendingSize;
    private static String pendingId;

    /**
     * Creates the progress view at most once per view lifetime; it calls getView(), so it may only
     * run while the fragment has a view.
     */
    private void ensureProgressView() {
        if (progressView == null) {
            progressView = new InboxProgressView(getContext());
            progressView.setOnInboxProgressViewListener(new InboxProgressView.ProgressListener() {
                @Override
                public void onProgressStarted() {
                    // The list gets a bottom margin equal to the strip's height, which ends it
                    // above the strip while progress shows; onHidden sets the margin back to 0.
                    setProgressBottomMargin(progressView.getHeight());
                }

                @Override
                public void onHidden() {
                    setProgressBottomMargin(0);
                }

                private void setProgressBottomMargin(int px) {
                    // The cast assumes the list sits in a FrameLayout; any other parent's layout
                    // params would throw ClassCastException here.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
                    params.bottomMargin = px;
                    recyclerView.setLayoutParams(params);
                }
            });
            // The view starts GONE and is added to the layout at full width and wrapped height.
            progressView.setVisibility(View.GONE);
            FrameLayout decorLayout = getView().findViewById(2131231039);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            decorLayout.addView(progressView, params);
        }
    }

    /**
     * A parked arrival wins over a plain resume; otherwise an existing strip only restarts its
     * updates.
     */
    private void resumeProgress() {
        if (pendingId != null) {
            ensureProgressView();
            progressView.start(pendingName, pendingSize, pendingId);
            // Clearing with the same id that was just started stops the next resume from starting
            // that arrival again.
            clearPending(pendingId);
        } else {
            if (progressView != null) {
                progressView.resumeUpdate();
            }
        }
    }

    private void pauseProgress() {
        if (progressView != null) {
            progressView.stopUpdate();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both fields are nulled so the next view builds a fresh adapter and progress view;
        // RefreshHandler checks for the null adapter in between.
        adapter.reset();
        adapter = null;
        progressView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeProgress();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseProgress();
    }

    @Override
    public int getLayoutId() {
        return 2131427424;
    }

    @Override
    public void initView() {
        setupTitleView();
        setupRecyclerView();
    }

    @Override
    public void initRefreshHandler() {
        // mNeedRefresh is set false so no refresh is pending when the handler is built.
        mRefreshHandler = new RefreshHandler(this, 500);
        mNeedRefresh = false;
    }

    @Override
    protected void initListener() {
        super.initListener();
        getEventListenerProxy().register(LanguageChangeNotifier.getInstance(), new LanguageChangeNotifier.LanguageChangeListener() {
            @Override
            public void onLanguageChanged(boolean changed) {
                // The title is set again so it picks up the new language, and refresh redraws the
                // list labels.
                titleView.setTitle(2131558572);
                refresh();
            }
        });

        getEventListenerProxy().register(InboxChangeNotifier.getInstance(),
                new InboxChangeNotifier.InboxChangeListener() {
                    @Override
                    public void onInboxChanged(String path, boolean added) {
                        refresh();
                    }
                });

        getEventListenerProxy().register(InboxTransferManager.getInstance(), new InboxTransferManager.ProgressStartListener() {
            @Override
            public void onProgressStart(final String name, final long size, final String id) {
                mRefreshHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Without a view (another tab is showing) the arrival is parked, as for a
                        // fragment not made yet, and shown when the view comes back.
                        if (getView() == null) {
                            // Parking here means resumeProgress or onHiddenChanged starts the
                            // strip later with these values.
                            setPending(name, size, id);
                            return;
                        }
                        ensureProgressView();
                        progressView.start(name, size, id);
                    }
                });
            }
        });
    }

    protected void setupRecyclerView() {
        recyclerView = getView().findViewById(2131231102);
        recyclerView.setLayoutManager(new WsLinearLayoutManager(getContext()));
        DividerItemDecoration decoration = new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL);
        decoration.setDrawable(ResourceUtil.getDrawable(2131165362));
        recyclerView.addItemDecoration(decoration);

        adapter = new InboxAdapter(getActivity());
        // Stable ids let RecyclerView match item views across data changes, so the adapter's item
        // ids must stay unique per row.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener<Integer>() {
            @Override
            public void onItemClick(View item, int position, final Integer data) {
                // Permission is read before the request so onGranted can tell whether this request
                // is the one that granted it; only then is the list refreshed.
                final boolean hasPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

                ((BaseActivity) getActivity()).requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        StringResHelper.getString(2131559047), new PermissionCallback() {
                            @Override
                            public void onGranted(String... permissions) {
                                if (!hasPermission) {
                                    refresh();
                                }

                                Intent intent = new Intent(getActivity(), InboxDetailActivity.class);
                                // The clicked value goes out under "intent_data_inbox_pos", which
                                // InboxDetailActivity reads as the inbox type.
                                intent.putExtra("intent_data_inbox_pos", data);
                                ((BaseActivity) getActivity()).startActivityWithAnim(intent, 11);
                            }

                            @Override
                            public void onDenied(String... permissions) {
                                // Do nothing
                            }
                        });
            }
        });
    }

    protected void setupTitleView() {
        titleView = getView().findViewById(2131231269);
    }

    /**
     * Hiding and showing pauses the strip's updates and then resumes them, so a parked arrival
     * shows when the fragment comes back.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            pauseProgress();
        } else {
            resumeProgress();
        }
    }

    public static void setPending(String name, long size, String id) {
        pendingName = name;
        pendingSize = size;
        pendingId = id;
    }

    /**
     * Only a matching id clears the fields, so a newer arrival parked under another id survives; a
     * null id throws NullPointerException.
     */
    public static void clearPending(String id) {
        if (id.equals(pendingId)) {
            pendingName = null;
            pendingId = null;
            pendingSize = 0;
        }
    }

    /**
     * Runs the adapter refresh for the fragment it was built with, fetched through get().
     */
    private static class RefreshHandler extends WeakFragmentHandler<InboxFragment> {
        RefreshHandler(InboxFragment fragment, int delay) {
            super(fragment, delay);
        }

        private boolean isFragmentInvalid(InboxFragment fragment) {
            return fragment == null || fragment.mIsDestroyed;
        }

        @Override
        protected void onRefresh() {
            InboxFragment fragment = get();
            // Skips the refresh when get() gives null, the fragment is destroyed, or onDestroyView
            // has dropped the adapter.
            if (isFragmentInvalid(fragment) || fragment.adapter == null) {
                return;
            }

            fragment.adapter.notifyDataChanged();
        }
    }
}
