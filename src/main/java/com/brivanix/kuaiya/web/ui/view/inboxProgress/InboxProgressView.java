/*
 * A panel that follows one incoming file by polling its size on disk, showing a title, a size line
 * and a percent bar, then a finish or error layout before it hides itself. start resets the state
 * and posts MSG_UPDATE; each update reads the file length, redraws, and posts the next MSG_UPDATE
 * 100 ms later until the file is missing (error after 2 s) or matches the finish path (finish
 * after 2 s). A FileReceiveNotifier callback marks completion and a language-change callback
 * redraws at once; both are registered through one EventListenerProxy and unregistered on detach.
 * All redrawing runs through ProgressHandler.
 */
package com.brivanix.kuaiya.web.ui.view.inboxProgress;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.file.util.FileUtils;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.brivanix.kuaiya.web.ui.multiLanguage.LanguageChangeNotifier;

import com.brivanix.kuaiya.ws.base.anim.FabAnimator;
import app.base.lib.common.util.os.handler.WeakRefHandler;
import lib.common.base.core.logic.drawable.DrawableLoader;
import lib.common.base.core.logic.manager.inbox.notify.FileReceiveNotifier;
import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import java.io.File;

public class InboxProgressView extends FrameLayout {
    private static final int ERROR_DELAY = 2000;
    private static final int HIDE_DELAY = 2000;
    private static final int MSG_ERROR = 3;
    private static final int MSG_FINISH = 2;
    private static final int MSG_UPDATE = 1;
    private static final int UPDATE_DELAY = 100;
    private int mCurrentPercent;
    /**
     * When false, update does nothing and so posts no follow-up message, which ends the polling
     * chain until resumeUpdate.
     */
    private boolean mDoUpdate = true;
    private ImageView mErrorImageView;
    private LinearLayout mErrorLayout;
    private EventListenerProxy mEventListenerProxy;
    private String mFilePath;
    private long mFileSize;
    private LinearLayout mFinishLayout;
    /**
     * Set only by the completion callback; once it equals mFilePath, update stops polling and
     * schedules the finish.
     */
    private String mFinishPath;
    private ProgressHandler mHandler;
    private ProgressListener mListener;
    private NumberProgressBar mNumberProgressBar;
    private TextView mSizeTextView;
    private ImageView mSuccessImageView;
    private TextView mTitleTextView;

    public interface ProgressListener {
        void onHidden();

        void onProgressStarted();
    }

    /**
     * Holds the view through WeakRefHandler and drops the message when get() yields null.
     * MSG_FINISH and MSG_ERROR each show their layout and then start the delayed hide.
     */
    private static class ProgressHandler extends WeakRefHandler<InboxProgressView> {
        private ProgressHandler(InboxProgressView owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            InboxProgressView view = get();
            if (view != null) {
                int what = msg.what;
                if (what != MSG_UPDATE) {
                    if (what == MSG_FINISH) {
                        view.showFinishLayout(true);
                        view.hide();
                    } else if (what == MSG_ERROR) {
                        view.showErrorLayout(true);
                        view.hide();
                    }
                } else {
                    view.update();
                }
            }
        }
    }

    public InboxProgressView(Context context) {
        this(context, null);
    }

    /**
     * Waits 500 ms before animating the panel out and telling the listener; since it is posted on
     * mHandler, the removeCallbacksAndMessages call in start can cancel it.
     */
    private void hide() {
        this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FabAnimator.hide(InboxProgressView.this);
                if (mListener != null) {
                    mListener.onHidden();
                }
            }
        }, 500);
    }

    /**
     * mHandler is created before initEventListenerProxy, whose callbacks post to it.
     */
    private void init(Context context, AttributeSet attributeSet) {
        inflate(context, 2131427501, this);
        setBackgroundResource(2131034527);
        this.mTitleTextView = (TextView) findViewById(2131231251);
        this.mSizeTextView = (TextView) findViewById(2131231236);
        this.mNumberProgressBar = (NumberProgressBar) findViewById(2131231081);
        this.mFinishLayout = (LinearLayout) findViewById(2131231020);
        this.mSuccessImageView = (ImageView) findViewById(2131230946);
        this.mSuccessImageView.setImageDrawable(DrawableLoader.getTintedDrawable(2131165589, 2131034527));
        this.mErrorLayout = (LinearLayout) findViewById(2131231019);
        this.mErrorImageView = (ImageView) findViewById(2131230912);
        this.mErrorImageView.setImageDrawable(DrawableLoader.getTintedDrawable(2131165623, 2131034527));
        this.mHandler = new ProgressHandler(this);
        initEventListenerProxy();
    }

    private void initEventListenerProxy() {
        this.mEventListenerProxy = new EventListenerProxy();
        this.mEventListenerProxy.register(FileReceiveNotifier.getInstance(), new FileReceiveNotifier.FileReceiveListener() {
            @Override
            public void onFileReceived(String path, boolean completed) {
                // Only a completed notice for the tracked file counts; the work is posted to
                // mHandler so it runs in order with the polling messages.
                if (completed && mFilePath != null && mFilePath.equals(path)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // mFinishPath is set first so any later update sees the match; the
                            // pending MSG_UPDATE is then dropped and the finish shows after 2000
                            // ms.
                            mFinishPath = path;
                            update(mFileSize, 100);
                            removeAllMessage();
                            mHandler.sendEmptyMessageDelayed(MSG_FINISH, HIDE_DELAY);
                        }
                    });
                }
            }
        });
        this.mEventListenerProxy.register(LanguageChangeNotifier.getInstance(), new LanguageChangeNotifier.LanguageChangeListener() {
            @Override
            public void onLanguageChanged(boolean success) {
                // Redraws only while polling is active, meaning an MSG_UPDATE is queued; that
                // message is removed first because update posts its own follow-up, and keeping
                // both would run two chains.
                if (mHandler.hasMessages(MSG_UPDATE)) {
                    mHandler.removeMessages(MSG_UPDATE);
                    update();
                }
            }
        });
    }

    private void removeAllMessage() {
        this.mHandler.removeMessages(MSG_UPDATE);
        this.mHandler.removeMessages(MSG_FINISH);
        this.mHandler.removeMessages(MSG_ERROR);
    }

    private void setPercent(int percent) {
        this.mNumberProgressBar.setProgress(this.mCurrentPercent);
    }

    private void setSize(String size) {
        this.mSizeTextView.setText(size);
    }

    private void setTitle(String title) {
        this.mTitleTextView.setText(title);
    }

    private void showErrorLayout(boolean show) {
        this.mErrorLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void showFinishLayout(boolean show) {
        this.mFinishLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Each call is one step of a self-posting loop: an empty path schedules the finish, an
     * existing unfinished file is measured and polled again, a finished one is shown at 100
     * percent, and a missing file schedules the error.
     */
    private void update() {
        try {
            if (mDoUpdate) {
                if (TextUtils.isEmpty(this.mFilePath)) {
                    removeAllMessage();
                    this.mHandler.sendEmptyMessageDelayed(MSG_FINISH, HIDE_DELAY);
                } else if (new File(this.mFilePath).exists()) {
                    if (TextUtils.isEmpty(this.mFinishPath) || !this.mFilePath.equals(this.mFinishPath)) {
                        if (this.mListener != null) {
                            // This fires on every polling step, not only from start.
                            this.mListener.onProgressStarted();
                        }
                        // Example: 512 of 2048 bytes gives 0.25 times 100, so 25; the cast
                        // truncates any fraction toward zero.
                        this.mCurrentPercent = (int) ((((float) new File(this.mFilePath).length()) / ((float) this.mFileSize)) * 100.0f);
                        update(new File(this.mFilePath).length(), this.mCurrentPercent);
                        this.mHandler.sendEmptyMessageDelayed(MSG_UPDATE, UPDATE_DELAY);
                        return;
                    }
                    update(this.mFileSize, 100);
                    this.mHandler.sendEmptyMessageDelayed(MSG_FINISH, HIDE_DELAY);
                } else {
                    // A missing file ends polling, because no MSG_UPDATE is posted here, only the
                    // error after 2000 ms.
                    this.mHandler.sendEmptyMessageDelayed(MSG_ERROR, ERROR_DELAY);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // Stops the notifier callbacks from reaching this view after it leaves the window.
            this.mEventListenerProxy.unregisterAll();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Clears any queued update, finish or error before polling again at once, so only one chain
     * runs.
     */
    public void resumeUpdate() {
        this.mDoUpdate = true;
        removeAllMessage();
        this.mHandler.sendEmptyMessage(MSG_UPDATE);
    }

    public void setOnInboxProgressViewListener(ProgressListener listener) {
        this.mListener = listener;
    }

    /**
     * Drops everything queued for the previous file, the hide runnable included, and its finish
     * path, so a new file at the same path is polled again.
     */
    public void start(String title, long fileSize, String filePath) {
        try {
            removeAllMessage();
            this.mHandler.removeCallbacksAndMessages(null);
            this.mFinishPath = null;
            showFinishLayout(false);
            showErrorLayout(false);
            FabAnimator.show(this);
            if (this.mListener != null) {
                this.mListener.onProgressStarted();
            }
            setTitle(title);
            // Path and size are stored before MSG_UPDATE is sent, so the first update sees the new
            // file.
            this.mFilePath = filePath;
            this.mFileSize = fileSize;
            this.mHandler.sendEmptyMessage(MSG_UPDATE);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Polling stops at the next update call, which finds the flag false and posts nothing; a
     * finish or error already queued still runs.
     */
    public void stopUpdate() {
        this.mDoUpdate = false;
    }

    public InboxProgressView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public InboxProgressView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context, attributeSet);
    }

    /**
     * Stores percent, rewrites the size line from a format string filled with the formatted
     * current length and total size, then refreshes the bar, which reads mCurrentPercent, so that
     * field must be assigned first.
     */
    private void update(long fileLength, int percent) {
        try {
            this.mCurrentPercent = percent;
            setSize(String.format(getContext().getString(2131558961), new Object[]{FileUtils.formatShortSize(fileLength), FileUtils.formatShortSize(this.mFileSize)}));
            setPercent(this.mCurrentPercent);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
