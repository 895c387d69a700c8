/*
 * Base dialog built from a builder that holds the owning activity weakly and a cancelable flag;
 * that flag controls both back-key cancelling and dismissal on touch.
 */
package com.brivanix.kuaiya.web.ui.dialog.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;

import com.brivanix.kuaiya.web.R;

import java.lang.ref.WeakReference;

/**
 * 描述：基本dialog
 */
public class BaseDialog extends Dialog {
    private BaseDialogBuilder mBuilder;
    protected BaseDialog(BaseDialogBuilder builder) {
        super(builder.getActivity(), R.style.Theme_BaseDialog);
        this.mBuilder = builder;
        setCancelable(builder.cancelable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the dialog itself, meaning one no child view consumed, dismisses
        // it when cancelable.
        if (mBuilder.cancelable) {
            dismiss();
        }
        return super.onTouchEvent(event);
    }

    /**
     * 描述：基本dialog builder
     */
    public static class BaseDialogBuilder {
        /**
         * Weak, so a builder that is kept around does not keep the activity alive; getActivity
         * returns null once the activity is collected.
         */
        private WeakReference<Activity> activityRef;
        public boolean cancelable;

        protected BaseDialogBuilder(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public Activity getActivity() {
            return activityRef.get();
        }

        public BaseDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
    }
}
