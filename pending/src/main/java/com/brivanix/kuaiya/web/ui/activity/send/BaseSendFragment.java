package com.brivanix.kuaiya.web.ui.activity.send;

import android.Manifest;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.message.MessageActivity;
import com.brivanix.kuaiya.web.ui.activity.message.data.MessageComponents;
import com.brivanix.kuaiya.web.ui.message.clipboard.ClipboardMessageStore;
import com.brivanix.kuaiya.web.ui.activity.send.manager.SendManager;
import com.brivanix.kuaiya.web.ui.activity.send.media.SendMediaActivity;
import com.brivanix.kuaiya.web.ui.activity.send.record.SendRecordActivity;
import com.brivanix.kuaiya.ws.base.handler.weak.WeakFragmentHandler;
import com.brivanix.kuaiya.ws.base.async.WeakAsyncTask;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback;
import lib.common.support.module.feature.stats.EventTracker;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.icon.IconUtils;
import com.brivanix.kuaiya.ws.component.multilanguage.LanguageManager;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;

/**
 * <p>基础发送界面抽象类</p>
 */
public abstract class BaseSendFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    // 加载东西
    private SendAdapter mAdapter;

    // 控件变量
    private TitleView mTitleView;
    /**
     * The grid shows eight categories. Its item order is shared with SendAdapter and onItemClick.
     */
    private GridView mGridView;

    // 常量定义
    private static final int MSG_REFRESH_RECORD_BADGE = 2;
    /**
     * These are message codes for RefreshHandler. Any other code is passed to the base handler, so
     * these two values must not be reused for other messages.
     */
    private static final int MSG_REFRESH_MESSAGE_BADGE = 3;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_send;
    }

    @Override
    public void initView() {
        initTitleView();
        initGridView();
    }

    @Override
    public void initData() {
        mAdapter = new SendAdapter(getActivity());
        mGridView.setAdapter(mAdapter);
    }

    /**
     * 标题栏控件
     */
    @Override
    protected void initTitleView() {
        mTitleView = (TitleView) getView().findViewById(R.id.titleview);
        // The left title button opens messages and carries the message badge. The right button
        // opens send records and carries the record badge.
        mTitleView.setLeftImageView(IconUtils.getTintedDrawable(R.drawable.vc_send_message, R.color.titleview_icon_grey));
        mTitleView.setOnTitleViewListener(new TitleViewListener() {
            @Override
            public void onLeftClick() {
                Intent intent = new Intent(getActivity(), MessageActivity.class);
                startActivity(intent, 12);

                ClipboardMessageStore.getInstance().setHasUnreadMessage(false);
                EventTracker.onEvent("upload_goto_message");
            }

            @Override
            public void onRightClick() {
                Intent intent = new Intent(getActivity(), SendRecordActivity.class);
                startActivity(intent, 12);

                EventTracker.onEvent("upload_goto_record");
            }
        });
    }

    private void initGridView() {
        mGridView = (GridView) getView().findViewById(R.id.gridview);
        mGridView.setOnItemClickListener(this);
    }

    // region 刷新

    @Override
    public void initRefreshHandler() {
        // No refresh is pending at first. onResume sets mNeedRefresh to true.
        mRefreshHandler = new RefreshHandler(this, 400);
        mNeedRefresh = false;
    }

    /**
     * The lookup runs on the background executor, and the task holds only the TitleView. Any
     * Exception or Error while starting the task is only printed, and the badge keeps its previous
     * state.
     */
    private void refreshRecordBadge() {
        try {
            new RecordBadgeTask(mTitleView).executeOnExecutor(ThreadPoolManager.INSTANCE.getExecutor(), new Void[0]);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * This follows the same rule as refreshRecordBadge, but for the left (message) badge.
     */
    private void refreshMessageBadge() {
        try {
            new MessageBadgeTask(mTitleView).executeOnExecutor(ThreadPoolManager.INSTANCE.getExecutor(), new Void[0]);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    // endregion

    // region 事件处理

    @Override
    protected void initEventListenerProxy() {
        super.initEventListenerProxy();

        // 切换语言时刷新
        getEventListenerProxy().register(LanguageManager.getInstance(), new LanguageManager.LanguageListener() {
            @Override
            public void onLanguageChanged() {
                mTitleView.setTitle(R.string.comm_send);
                mTitleView.setRightButtonText(R.string.send_record);

                refresh();
            }
        });

        // A message change only posts a badge refresh. handleMessage drops the refresh if the
        // fragment is no longer reachable.
        getEventListenerProxy().register(MessageComponents.getInstance(), new MessageComponents.MessageListener() {
            @Override
            public void onMessageChanged() {
                mRefreshHandler.sendEmptyMessage(MSG_REFRESH_MESSAGE_BADGE);
            }
        });
    }

    // endregion

    // region 声明周期

    @Override
    public void onResume() {
        // This is set before super.onResume() so the base class already sees a pending refresh
        // while it resumes.
        mNeedRefresh = true;
        super.onResume();

        // 刷新
        mRefreshHandler.sendEmptyMessage(MSG_REFRESH_MESSAGE_BADGE);
        mRefreshHandler.sendEmptyMessage(MSG_REFRESH_RECORD_BADGE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mAdapter is created in initData, so this call relies on initData having run.
        mAdapter.destroy();
    }

    // endregion

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 to 7 follow the item order in SendAdapter (image, audio, video, app, all,
        // document, zip, apk). Each position maps to the type code passed to SendMediaActivity.
        // Any other position does nothing.
        switch (position) {
            case 0:
                selectMedia(13);
                break;
            case 1:
                selectMedia(12);
                break;
            case 2:
                selectMedia(10);
                break;
            case 3:
                selectMedia(5);
                break;
            case 4:
                selectMedia(0);
                break;
            case 5:
                selectMedia(11);
                break;
            case 6:
                selectMedia(7);
                break;
            case 7:
                selectMedia(6);
                break;
        }
    }

    /**
     * Type 5, reached from position 3, opens without asking for storage permission. Every other
     * type opens only after WRITE_EXTERNAL_STORAGE is granted, and nothing happens if it is
     * denied.
     */
    private void selectMedia(final int type) {
        // 获取SD卡读写权限
        if (type != 5) {
            ((BaseActivity) getActivity()).requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                R.string.permission_explain_external_storage_send, new PermissionCallback() {
                    @Override
                    public void onGranted(String... permissions) {
                        // Only the first granted permission is checked.
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                            gotoSendMediaActivity(type);
                        }
                    }

                    @Override
                    public void onDenied(String... permissions) {

                    }
                });
        } else {
            gotoSendMediaActivity(type);
        }
    }

    private void gotoSendMediaActivity(int type) {
        Intent intent = new Intent(getActivity(), SendMediaActivity.class);
        // SendMediaActivity receives the type code under this key, not the grid position.
        intent.putExtra("intent_data_send_pos", type);
        startActivity(intent, 11);
    }

    // region RefreshHandler

    private static class RefreshHandler extends WeakFragmentHandler<BaseSendFragment> {

        public RefreshHandler(BaseSendFragment target, int delayTime) {
            super(target, delayTime);
        }

        /**
         * A fragment counts as gone when its weak reference has been cleared or when it is marked
         * destroyed.
         */
        private boolean isFragmentGone(BaseSendFragment fragment) {
            return fragment == null || fragment.mIsDestroyed;
        }

        @Override
        public void handleMessage(Message msg) {
            // 检查对象状态
            BaseSendFragment fragment = get();
            if (fragment == null) {
                return;
            }

            // Codes other than the two badge codes are left to the base handler.
            if (msg.what == MSG_REFRESH_RECORD_BADGE) {
                fragment.refreshRecordBadge();
            } else if (msg.what == MSG_REFRESH_MESSAGE_BADGE) {
                fragment.refreshMessageBadge();
            } else {
                super.handleMessage(msg);
            }
        }

        @Override
        public void onRefresh() {
            // 检查对象状态
            BaseSendFragment fragment = get();
            // Skipping here avoids touching the adapter of a destroyed fragment.
            if (isFragmentGone(fragment)) {
                return;
            }

            // Redrawing the grid rebinds every item, and each bind recounts its files in the
            // background.
            fragment.mAdapter.notifyDataSetChanged();
        }
    }

    // endregion

    // region Task

    private static class RecordBadgeTask extends WeakAsyncTask {
        /**
         * The task keeps only the TitleView as its target. getTarget() can return null once that
         * view has been released.
         */
        private RecordBadgeTask(TitleView target) {
            super(target);
        }

        @Override
        protected void onResult(Object o) {
            updateRightBadge((Boolean) o);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // This runs off the main thread. It returns false when the target is gone or the check
            // fails, and false hides the badge.
            return hasUnreadRecord((Void[]) objects);
        }

        protected Boolean hasUnreadRecord(Void... params) {
            try {
                TitleView titleView = (TitleView) getTarget();
                if (titleView == null) {
                    return false;
                }

                return SendManager.INSTANCE.hasNewRecord();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }

            return false;
        }

        protected void updateRightBadge(Boolean result) {
            ((TitleView) getTarget()).showRightBadge(result);
        }
    }

    private static class MessageBadgeTask extends WeakAsyncTask {

        /**
         * This follows the same rule as RecordBadgeTask, but reads the unread state of the message
         * store and drives the left badge.
         */
        private MessageBadgeTask(TitleView target) {
            super(target);
        }

        @Override
        protected void onResult(Object o) {
            updateLeftBadge((Boolean) o);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return hasUnreadMessage((Void[]) objects);
        }

        protected Boolean hasUnreadMessage(Void... params) {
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

        protected void updateLeftBadge(Boolean result) {
            ((TitleView) getTarget()).showLeftBadge(result);
        }
    }

    // endregion
}
