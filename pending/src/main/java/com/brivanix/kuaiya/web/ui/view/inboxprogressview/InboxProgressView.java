/*
 * Polls the size of a file that is being written and shows it as a percentage of an expected
 * total, then shows a finished or error panel and hides itself. start() resets the view and queues
 * MSG_UPDATE on a ProgressHandler, and update() re-queues itself every 100 ms. Polling ends when
 * InboxManager reports the same path as added, when the path is empty, or when the file is
 * missing. Each of these queues a delayed MSG_FINISH or MSG_ERROR, whose handler shows a panel and
 * calls hide(). The inbox and language listeners are registered at construction and again on each
 * attach, and removed on detach.
 */
package com.brivanix.kuaiya.web.ui.view.inboxprogressview;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.language.EventManager;
import com.brivanix.kuaiya.web.sdk.manager.inbox.InboxManager;
import com.brivanix.kuaiya.web.sdk.manager.handler.base.WeakHandler;
import com.brivanix.kuaiya.web.sdk.util.log.Logger;
import com.brivanix.kuaiya.web.util.ui.ViewAnimationUtil;
import com.brivanix.kuaiya.web.util.file.FileUtil;

import java.io.File;

public class InboxProgressView extends LinearLayout {
    private TextView mTitleTextView;
    private TextView mSizeTextView;
    private NumberProgressBar mNumberProgressBar;
    private LinearLayout mFinishLayout;
    private LinearLayout mErrorLayout;

    /**
     * Expected total in bytes, passed to start(); it is the divisor for the percentage and the
     * total in the size text.
     */
    private long mFileSize;
    private int mCurrentPercent;
    private String mFilePath;
    /**
     * Set by the inbox listener when the watched file is reported added; while it equals
     * mFilePath, update() shows 100% instead of measuring the file.
     */
    private String mFinishPath;
    /**
     * While false, update() returns without queuing another MSG_UPDATE, so polling stays stopped
     * until resumeUpdate() queues one.
     */
    private boolean mDoUpdate = true;
    /**
     * Milliseconds between file size checks.
     */
    private static final int UPDATE_DELAY = 100;
    /**
     * HIDE_DELAY and ERROR_DELAY are the waits in ms before the finish or error panel appears;
     * hide() then waits another 500 ms.
     */
    private static final int HIDE_DELAY = 2000;
    private static final int ERROR_DELAY = 2000;

    private static final int MSG_UPDATE = 0x01;
    private static final int MSG_FINISH = 0x02;
    private static final int MSG_ERROR = 0x03;
    private ProgressHandler mHandler;

    private InboxManager.InboxChangeListener mInboxChangeListener;
    private EventManager.LanguageChangeListener mOnLanguageChangeListener;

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
        mErrorLayout = (LinearLayout)findViewById(R.id.layout_error);

        mHandler = new ProgressHandler(this);
        initInboxChangeListener();
        initLanguageChangeListener();
    }

    private void initInboxChangeListener() {
        mInboxChangeListener = new InboxManager.InboxChangeListener() {
            @Override
            public void onInboxChanged(final String path, boolean isAdd) {
                // Removal events, events for other paths, and any event before start() has set
                // mFilePath are ignored.
                if (!isAdd || mFilePath == null || !mFilePath.equals(path)) {
                    return;
                }

                // The change runs as a posted task on mHandler, so it is ordered with the queued
                // update messages rather than racing them.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mFinishPath = path;
                        update(mFileSize, 100);
                        // Drops any pending update or error message, so a poll already queued
                        // cannot overwrite the 100% just shown.
                        removeAllMessage();
                        mHandler.sendEmptyMessageDelayed(
                                MSG_FINISH, HIDE_DELAY);
                        Logger.d("wh", "inbox changed hide");
                    }
                });
            }
        };
        InboxManager.getInstance().addListener(mInboxChangeListener);
    }

    private void initLanguageChangeListener() {
        mOnLanguageChangeListener = new EventManager.LanguageChangeListener() {
            @Override
            public void onLanguageChanged() {
                // A pending MSG_UPDATE means polling is active; it is replaced by an immediate
                // update() that rebuilds the size text from the new language's string. A finished
                // or paused view is left alone.
                if (mHandler.hasMessages(MSG_UPDATE)) {
                    mHandler.removeMessages(MSG_UPDATE);
                    update();
                }
            }
        };
        EventManager.getInstance().addListener(mOnLanguageChangeListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers both listeners again after a detach; removing first avoids a double entry.
        InboxManager.getInstance().removeListener(mInboxChangeListener);
        InboxManager.getInstance().addListener(mInboxChangeListener);
        EventManager.getInstance().removeListener(mOnLanguageChangeListener);
        EventManager.getInstance().addListener(mOnLanguageChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops the singletons from calling back into a view that is off
        // screen; onAttachedToWindow adds the listeners back.
        InboxManager.getInstance().removeListener(mInboxChangeListener);
        EventManager.getInstance().removeListener(mOnLanguageChangeListener);
        super.onDetachedFromWindow();
    }

    /**
     * The 500 ms runnable is posted on mHandler, so the removeCallbacksAndMessages(null) in
     * start() cancels a hide left over from the previous file.
     */
    private void hide() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewAnimationUtil.hide(InboxProgressView.this);
            }
        }, 500);
    }

    public void start(String title, long size, String path) {
        try {
            // Clears every queued message and posted runnable, including a pending hide or inbox
            // task, so nothing from a previous file acts on this run.
            removeAllMessage();
            mHandler.removeCallbacksAndMessages(null);
            // Resetting the finish path keeps a completion from the previous file from ending this
            // one at once.
            mFinishPath = null;
            showFinishLayout(false);
            showErrorLayout(false);
            ViewAnimationUtil.show(InboxProgressView.this);
            setTitle(title);
            mFilePath = path;
            mFileSize = size;
            // The first poll is queued rather than run directly, so it runs as a handler message
            // like every later poll.
            mHandler.sendEmptyMessage(MSG_UPDATE);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public void stopUpdate() {
        mDoUpdate = false;
    }

    public void resumeUpdate() {
        mDoUpdate = true;
        // Besides any pending update, this also removes a pending finish or error message. The
        // immediate update() queues it again if the condition still holds.
        removeAllMessage();
        mHandler.sendEmptyMessage(MSG_UPDATE);
    }

    private void removeAllMessage() {
        // The literals 1, 2 and 3 are MSG_UPDATE, MSG_FINISH and MSG_ERROR; runnables posted with
        // post() are not removed here.
        mHandler.removeMessages(1);
        mHandler.removeMessages(2);
        mHandler.removeMessages(3);
    }

    private void update() {
        try {
            // The checks run in order: paused, no path, file missing, already finished, then
            // measure. Only the last branch queues another poll.
            if (!mDoUpdate) {
                return;
            }
            // With no path there is nothing to measure, so the view goes straight to the finished
            // panel after HIDE_DELAY.
            if (TextUtils.isEmpty(mFilePath)) {
                removeAllMessage();
                mHandler.sendEmptyMessageDelayed(MSG_FINISH, HIDE_DELAY);
                return;
            }
            File file = new File(mFilePath);
            // A missing file ends polling, since no MSG_UPDATE is queued, and shows the error
            // panel after ERROR_DELAY.
            if (!file.exists()) {
                mHandler.sendEmptyMessageDelayed(MSG_ERROR, ERROR_DELAY);
                return;
            }
            if (!TextUtils.isEmpty(mFinishPath) && mFilePath.equals(mFinishPath)) {
                update(mFileSize, 100);
                mHandler.removeMessages(MSG_FINISH);
                mHandler.sendEmptyMessageDelayed(MSG_FINISH, HIDE_DELAY);
                return;
            }
            // Example: 2,500,000 bytes on disk of a 10,000,000-byte total gives 0.25 × 100 = 25.
            // The float division means a zero total yields Infinity or NaN, which the int cast
            // turns into Integer.MAX_VALUE or 0.
            mCurrentPercent = (int) ((float) (new File(mFilePath).length())
                    / mFileSize * 100f);

            update(new File(mFilePath).length(), mCurrentPercent);
            // Removing before sending keeps at most one poll in the queue even when update() is
            // reached from several paths.
            mHandler.removeMessages(MSG_UPDATE);
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE, UPDATE_DELAY);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void update(long current, int percent) {
        try {
            mCurrentPercent = percent;
            // Fills the size string resource with the formatted current and total sizes; the
            // finish path passes mFileSize as current, so both sides match.
            setSize(String.format(getContext().getString(R.string.inboxprogressview_size),
                    FileUtil.formatSize(current), FileUtil.formatSize(mFileSize)));

            setPercent(mCurrentPercent);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void showFinishLayout(boolean show) {
        mFinishLayout.setVisibility(show ? VISIBLE : GONE);
    }

    private void showErrorLayout(boolean show) {
        mErrorLayout.setVisibility(show ? VISIBLE : GONE);
    }

    private void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    private void setSize(String size) {
        mSizeTextView.setText(size);
    }

    private void setPercent(int percent) {
        mNumberProgressBar.setProgress(mCurrentPercent);
    }

    private static class ProgressHandler
            extends WeakHandler<InboxProgressView> {
        public ProgressHandler(InboxProgressView activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A message is dropped when getTarget() returns null.
            InboxProgressView theView = getTarget();
            if (theView != null) {
                switch (msg.what) {
                    case MSG_UPDATE:
                        theView.update();
                        break;
                    case MSG_FINISH:
                        theView.showFinishLayout(true);
                        theView.hide();
                        break;
                    case MSG_ERROR:
                        theView.showErrorLayout(true);
                        theView.hide();
                    default:
                        break;

                }

            }
        }
    }
}
