/*
 * Reads screen size and density from the current activity once, when INSTANCE is first
 * initialized, and keeps them on that single constant. The static helpers instead query the
 * current activity or app context on each call to convert between dp and pixels or to show and
 * hide the soft keyboard.
 */
package com.brivanix.kuaiya.web.util.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import com.brivanix.library.app.AppContext;

public enum ScreenUtil{
    INSTANCE;
    public final int screenWidth;
    public final int screenHeight;
    public final float density;
    public final int densityDpi;
    /**
     * Left non-final because it is filled lazily, and 0 stands for not yet measured.
     */
    public int statusBarHeight;

    ScreenUtil() {
        DisplayMetrics dm = new DisplayMetrics();
        AppContext.getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        densityDpi = dm.densityDpi;
        // If the window has not been laid out yet, this may store 0, and later calls then measure
        // again.
        getStatusBarHeight();
    }

    public static ScreenUtil getInstance() {
        return INSTANCE;
    }

    public int getWidth() {
        return screenWidth;
    }

    public int getHeight() {
        return screenHeight;
    }

    /**
     * Width divided by height of the screen.
     */
    public float getAspectRatio() {
        // The float cast avoids integer division: 1080 by 1920 gives 0.5625 instead of 0.
        return (float) screenWidth / screenHeight;
    }

    /**
     * Height of the system navigation bar, 0 where the system has none.
     */
    public static int getNavigationBarHeight() {
        Resources res = AppContext.getCurrentActivity().getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such framework dimension exists, so that case yields 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public final int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            Rect frame = new Rect();
            AppContext.getCurrentActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // The top edge of the window's visible frame is used as the status bar height.
            statusBarHeight = frame.top;
        }
        return statusBarHeight;
    }


    public static int dpToPx(float dpValue) {
        // The int cast truncates: 10 dp at density 2.75 gives 27.5, returned as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                AppContext.getCurrentActivity().getResources().getDisplayMetrics());
    }


    public static int dpToPx(int dpValue) {
        return dpToPx((float) dpValue);
    }


    public static int pxToDp(float pxValue) {
        float scale = AppContext.getCurrentActivity().getResources().getDisplayMetrics().density;
        // Truncates toward zero: 100 px at density 3 gives 33.
        return (int) (pxValue / scale);
    }

    public static int pxToDp(int pxValue) {
        return pxToDp((float) pxValue);
    }

    /**
     * show SoftInput
     */
    public static void showSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) AppContext.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * hide SoftInput
     */
    public static void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) AppContext.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hides by the field's window token, so the field should be attached to a window.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
