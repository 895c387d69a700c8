package com.brivanix.kuaiya.web.ui.activity.send.effect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The "sent" animation: a picture of each sent item flies from its place on screen to the top end
 * corner, where the send record is, shrinking and fading out on the way.
 */
public final class SendEffectHelper {

    private static final long DURATION = 600L;

    private SendEffectHelper() {
    }

    /**
     * The positions to animate: the selected positions for a batch send (pos -1), otherwise just
     * pos.
     */
    public static ArrayList<Integer> getSendPositions(ArrayList<Integer> selectedPositions, int pos) {
        if (pos < 0) {
            return selectedPositions;
        }
        ArrayList<Integer> list = new ArrayList<>(1);
        list.add(pos);
        return list;
    }

    /**
     * Animates the rows or cells at the given adapter positions that are on screen. viewId picks
     * the view inside each row to fly (its icon or thumbnail); -1 flies the whole row.
     */
    public static void playSendEffect(Activity activity, AbsListView listView, ArrayList<Integer> positions, int viewId) {
        if (activity == null || activity.isFinishing() || listView == null || positions == null) {
            return;
        }
        int first = listView.getFirstVisiblePosition();
        for (Integer position : positions) {
            if (position == null) {
                continue;
            }
            View row = listView.getChildAt(position - first);
            if (row == null) {
                continue;
            }
            View source = viewId == -1 ? row : row.findViewById(viewId);
            if (source != null) {
                fly(activity, source);
            }
        }
    }

    /** Used where no list item is the source, for example a sent text: the page itself flies. */
    public static void showSendEffect(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        if (content != null) {
            fly(activity, content);
        }
    }

    /** Flies a picture of the view (one that is laid out on screen) to the send record corner. */
    public static void fly(Activity activity, View source) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        source.draw(new Canvas(bitmap));

        int[] sourceLocation = new int[2];
        source.getLocationInWindow(sourceLocation);
        final ImageView image = new ImageView(activity);
        image.setImageBitmap(bitmap);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        image.setLayoutParams(params);
        image.setX(sourceLocation[0]);
        image.setY(sourceLocation[1]);
        decor.addView(image);

        boolean rtl = decor.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        float targetCenterX = rtl ? 0 : decor.getWidth();
        float targetX = targetCenterX - width / 2f;
        float targetY = -height / 2f;
        image.animate()
                .x(targetX)
                .y(targetY)
                .scaleX(0.1f)
                .scaleY(0.1f)
                .alpha(0.2f)
                .setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        decor.removeView(image);
                    }
                })
                .start();
    }
}
