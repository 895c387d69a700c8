/*
 * Shows the progress of one incoming file by polling its size on disk, then shows a finished or
 * error overlay and animates itself away. start() resets the view and posts the first poll; each
 * poll in update() reads the file's length, draws the size text and percent bar, and schedules the
 * next poll 100 ms later through a handler that holds the view weakly. When a received-file event
 * matches the tracked path, polling gives way to a 100% display and a finish message two seconds
 * later; a missing file schedules an error message instead. Either message shows its overlay, then
 * hide() animates the view out and notifies the ProgressListener.
 */
package com.brivanix.kuaiya.web.ui.inbox.view.inboxprogress;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.base.anim.ViewAnimUtil;
import com.brivanix.kuaiya.ws.base.format.FileSizeFormatter;
import com.brivanix.kuaiya.ws.base.handler.weak.WeakHandler;
import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.ws.component.drawable.DrawableHelper;
import com.brivanix.kuaiya.ws.component.error.ErrorCallbacks;
import com.brivanix.kuaiya.ws.component.webshareSdk.inbox.event.InboxFileEvent;
import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import java.io.File;

public class InboxProgressView extends LinearLayout {

    /**
     * Message codes that MessageHandler dispatches: one poll of the file, the finished state, and
     * the error state.
     */
    private static final int MSG_UPDATE = 1;
    private static final int MSG_FINISH = 2;
    private static final int MSG_ERROR = 3;

    private TextView mTitleTextView;
    private TextView mSizeTextView;
    private NumberProgressBar mNumberProgressBar;
    private LinearLayout mFinishLayout;
    private ImageView mSuccessImageView;
    private LinearLayout mErrorLayout;
    private ImageView mErrorImageView;

    private ProgressListener mListener;

    /**
     * Last percent drawn; setPercent reads this field rather than its argument.
     */
    private int mCurrentPercent;
    private MessageHandler mHandler;

    private EventListenerProxy mEventListenerProxy;
    /**
     * Path being polled; mFinishPath is set only when a received-file event reports this same
     * path, and update() treats the two being equal as done.
     */
    private String mFilePath;
    private String mFinishPath;
    /**
     * Expected total in bytes, the denominator of the percent and the second size in the size
     * text.
     */
    private long mFileSize;

    /**
     * Delays in milliseconds: before the error overlay, between polls, and before the finished
     * overlay.
     */
    private static final int ERROR_DELAY = 2000;
    private static final int UPDATE_DELAY = 100;
    private static final int HIDE_DELAY = 2000;
    /**
     * While false, update() returns without scheduling another poll, so the polling chain stops
     * until resumeUpdate() starts it again.
     */
    private boolean mDoUpdate = true;

    public InboxProgressView(Context context) {
        this(context, null);
    }

    public InboxProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InboxProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_inbox_progress, this);

        mTitleTextView = (TextView) findViewById(R.id.textview_title);
        mSizeTextView = (TextView) findViewById(R.id.textview_size);
        mNumberProgressBar = (NumberProgressBar) findViewById(R.id.number_progressbar);
        mFinishLayout = (LinearLayout) findViewById(R.id.layout_finish);
        mSuccessImageView = (ImageView) findViewById(R.id.imageview_success);
        mSuccessImageView.setImageDrawable(DrawableHelper.getTintedDrawable(R.drawable.vc_comm_unselect, R.color
                .white));
        mErrorLayout = (LinearLayout) findViewById(R.id.layout_error);
        mErrorImageView = (ImageView) findViewById(R.id.imageview_error);
        mErrorImageView.setImageDrawable(DrawableHelper.getTintedDrawable(R.drawable
                .vc_inbox_progressview_error, R.color.white));

        // Created before initEventListenerProxy because both event callbacks post to or query this
        // handler.
        mHandler = new MessageHandler(this);

        initEventListenerProxy();
    }


    //    ----------------widget start----------------

    public void setOnInboxProgressViewListener(ProgressListener listener) {
        mListener = listener;
    }

    public interface ProgressListener {

        void onProgressStart();

        void onProgressHidden();
    }

    //    ----------------widget end----------------


    //    ----------------handler event start----------------

    private static class MessageHandler extends WeakHandler<InboxProgressView> {
        public MessageHandler(InboxProgressView view) {
            super(view);
        }

        @Override
        public void handleMessage(Message msg) {
            // When getOwner() yields no view, the message is dropped.
            InboxProgressView view = getOwner();
            if (view == null) {
                return;
            }

            switch (msg.what) {
                case MSG_UPDATE:
                    view.update();
                    break;
                // Both end states show their overlay first; hide() then waits another 500 ms
                // before animating out, so a finished transfer stays visible for about 2.5 s.
                case MSG_FINISH:
                    view.showFinishLayout(true);
                    view.hide();
                    break;
                case MSG_ERROR:
                    view.showErrorLayout(true);
                    view.hide();
                    break;
            }
        }
    }

    //    ----------------handler event end----------------


    //    ----------------event start----------------

    private void initEventListenerProxy() {
        mEventListenerProxy = new EventListenerProxy();
        mEventListenerProxy.register(InboxFileEvent.getInstance(), new InboxFileEvent.OnFileReceivedListener
                () {
            @Override
            public void onFileReceived(final String filePath, boolean isReceived) {
                // Events for other files, or with isReceived false, are ignored.
                if (isReceived && mFilePath != null && mFilePath.equals(filePath)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mFinishPath = filePath;
                            // Draws the full size at 100%, then removes any pending poll, finish
                            // or error so a late poll cannot redraw a smaller percent or flag an
                            // error before the finish message fires.
                            update(mFileSize, 100);
                            removeAllMessage();
                            mHandler.sendEmptyMessageDelayed(MSG_FINISH, HIDE_DELAY);
                            Logger.d("wh", "inbox changed hide");
                        }
                    });
                }
            }
        });
        mEventListenerProxy.register(ErrorCallbacks.getInstance(), new ErrorCallbacks.ErrorCallback() {
            @Override
            public void onError() {
                // Runs the pending poll at once instead of waiting out the delay; if no poll is
                // pending, the error is ignored here.
                if (mHandler.hasMessages(MSG_UPDATE)) {
                    mHandler.removeMessages(MSG_UPDATE);
                    update();
                }
            }
        });
    }

    //    ----------------event end----------------


    //    ----------------life cycle start----------------

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listeners dropped on a detach are registered again on the next attach.
        if (mEventListenerProxy == null) {
            initEventListenerProxy();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // Setting the proxy to null is what lets onAttachedToWindow register again; any
            // exception is caught so the call still reaches super.
            mEventListenerProxy.unregisterAll();
            mEventListenerProxy = null;
        } catch (Exception | Error e) {

            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }

    //    ----------------life cycle end----------------


    //    ----------------logic start----------------

    private void hide() {
        // Posted on mHandler, so start() can cancel it with removeCallbacksAndMessages(null)
        // before it hides a new run.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewAnimUtil.hideView(InboxProgressView.this);
                if (mListener != null) {
                    mListener.onProgressHidden();
                }
            }
        }, 500);
    }

    /**
     * Removes pending messages and the hide runnable from a previous run first, so they cannot
     * finish, fail or hide the new one, and clears its finish path, then polls at once.
     */
    public void start(String title, long fileSize, String path) {
        try {
            removeAllMessage();
            mHandler.removeCallbacksAndMessages(null);
            mFinishPath = null;

            showFinishLayout(false);
            showErrorLayout(false);

            ViewAnimUtil.showView(this);
            if (mListener != null) {
                mListener.onProgressStart();
            }

            setTitle(title);
            mFilePath = path;
            mFileSize = fileSize;
            // The first poll runs as soon as the handler reaches it, not after UPDATE_DELAY.
            mHandler.sendEmptyMessage(MSG_UPDATE);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

    }

    public void stopUpdate() {
        // A poll already queued still fires, but it returns early and schedules nothing more.
        mDoUpdate = false;
    }

    public void resumeUpdate() {
        mDoUpdate = true;
        // Removing every pending message first keeps a single polling chain, but it also cancels a
        // scheduled finish or error.
        removeAllMessage();
        mHandler.sendEmptyMessage(MSG_UPDATE);
    }

    private void removeAllMessage() {
        mHandler.removeMessages(MSG_UPDATE);
        mHandler.removeMessages(MSG_FINISH);
        mHandler.removeMessages(MSG_ERROR);
    }

    private void update() {
        try {
            if (!mDoUpdate) {
                return;
            }
            // With no path to poll, the view goes straight to the finished state after HIDE_DELAY,
            // without an error.
            if (TextUtils.isEmpty(mFilePath)) {
                removeAllMessage();
                mHandler.sendEmptyMessageDelayed(MSG_FINISH, HIDE_DELAY);
                return;
            }
            File file = new File(mFilePath);
            if (file.exists()) {
                // Once the received event has named this file, the view redraws 100% and replaces
                // any pending finish message, and it schedules no further poll.
                if (!TextUtils.isEmpty(mFinishPath) && mFilePath.equals(mFinishPath)) {
                    update(mFileSize, 100);
                    mHandler.removeMessages(MSG_FINISH);
                    mHandler.sendEmptyMessageDelayed(MSG_FINISH, HIDE_DELAY);
                } else {
                    // The listener hears onProgressStart again on every poll, not just once per
                    // start().
                    if (mListener != null) {
                        mListener.onProgressStart();
                    }

                    File updateFile = new File(mFilePath);
                    // Truncated toward zero: 2,500,000 of 10,000,000 bytes gives 0.25 × 100 = 25.
                    mCurrentPercent = (int) ((float) updateFile.length() / (float) mFileSize * 100);
                    update(updateFile.length(), mCurrentPercent);
                    mHandler.removeMessages(MSG_UPDATE);
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE, UPDATE_DELAY);
                }
            } else {
                // A missing file schedules no further poll; the error overlay follows ERROR_DELAY
                // later.
                mHandler.sendEmptyMessageDelayed(MSG_ERROR, ERROR_DELAY);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void update(long updatingSize, int percent) {
        try {
            mCurrentPercent = percent;
            // Fills the format string with the formatted current size and the formatted expected
            // total.
            setSize(String.format(getContext().getString(R.string.inboxprogressview_size), FileSizeFormatter.formatSize
                    (updatingSize), FileSizeFormatter.formatSize(mFileSize)));
            setPercent(mCurrentPercent);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void showFinishLayout(boolean isShow) {
        mFinishLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void showErrorLayout(boolean isShow) {
        mErrorLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    private void setSize(String size) {
        mSizeTextView.setText(size);
    }

    private void setPercent(int percent) {
        // Draws mCurrentPercent, which update(long, int) assigns just before calling here.
        mNumberProgressBar.setProgress(mCurrentPercent);
    }

    //    ----------------logic end----------------

}
