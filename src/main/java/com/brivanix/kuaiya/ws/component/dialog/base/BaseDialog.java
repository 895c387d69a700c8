/*
 * Base for dialogs configured through a builder that holds the activity weakly and one cancelable
 * flag, both read once by the constructor. configureWindow, when a subclass calls it, anchors the
 * window to the bottom of the screen at full width, with height wrapping the content and the menu
 * animation style.
 */
package com.brivanix.kuaiya.ws.component.dialog.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.WindowManager;

import com.brivanix.kuaiya.web.R;

import java.lang.ref.WeakReference;

/**
 * ws dialog base class
 */
public abstract class BaseDialog extends Dialog {
    protected BaseDialog(BaseBuilder builder) {
        super(builder.getActivity(), R.style.Theme_BaseDialog);
        // One flag drives both back-key cancelling and outside-touch cancelling, so false turns
        // off both.
        this.setCancelable(builder.cancelable);
        this.setCanceledOnTouchOutside(builder.cancelable);
    }

    /**
     * Layout Dialog width at screen
     */
    protected void configureWindow() {
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp=getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        getWindow().setWindowAnimations(R.style.menudialog_anim);
    }



    public static class BaseBuilder {
        public boolean cancelable = true;
        /**
         * Held weakly so a builder kept around does not hold the activity alive; getActivity
         * returns null once the activity is collected.
         */
        private WeakReference<Activity> activityRef;

        protected BaseBuilder(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public Activity getActivity() {
            return activityRef.get();
        }

        public BaseBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }
}
