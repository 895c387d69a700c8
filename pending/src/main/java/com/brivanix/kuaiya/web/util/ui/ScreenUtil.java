package com.brivanix.kuaiya.web.util.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import com.brivanix.library.app.AppContext;

/**
 * Singleton whose metrics are read once, when INSTANCE is first used, so an activity must exist
 * then. Later size or rotation changes are not reflected.
 */
public enum ScreenUtil{
    INSTANCE;
    public final int screenWidth;
    public final int screenHeight;
    public final float density;
    public int statusBarHeight;

    ScreenUtil() {
        DisplayMetrics dm = new DisplayMetrics();
        AppContext.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        getStatusBarHeight();
    }

    public final int getStatusBarHeight() {
        // Zero also means "not measured yet". Until the window is laid out, frame.top is 0, so
        // each call repeats the lookup until a nonzero height is cached.
        if (statusBarHeight == 0) {
            Rect frame = new Rect();
            AppContext.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
        }
        return statusBarHeight;
    }


    public static int dpToPx(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                AppContext.getActivity().getResources().getDisplayMetrics());
    }


    public static int pxToDp(float pxValue) {
        float scale = AppContext.getActivity().getResources().getDisplayMetrics().density;
        // The cast truncates toward zero, so 100px at density 3.0 gives 33dp.
        return (int) (pxValue / scale);
    }

    /**
     * show SoftInput
     */
    public static void showSoftInput2(EditText editText) {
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
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
