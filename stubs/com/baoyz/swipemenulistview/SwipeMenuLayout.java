// Stand-in for SwipeMenuLayout of SwipeMenuListView (com.baoyz.swipemenulistview), which Maven
// Central does not serve: one list row, the adapter's own view (getContentView) with the menu
// buttons beside it at the end edge. Swiping slides the content aside to show the menu.
package com.baoyz.swipemenulistview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

public class SwipeMenuLayout extends ViewGroup {
    private static final int ANIMATION_MS = 200;

    private View mContentView;
    private final SwipeMenuView mMenuView;
    private int mPosition;
    private boolean mSwipEnable = true;
    /** How far the content is moved: 0 closed, -menuWidth (LTR) or +menuWidth (RTL) open. */
    private int mOffset;
    private ValueAnimator mAnimator;

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView) {
        super(contentView.getContext());
        mContentView = contentView;
        mMenuView = menuView;
        mMenuView.setLayout(this);
        addView(mContentView);
        addView(mMenuView);
    }

    public View getContentView() {
        return mContentView;
    }

    /** Puts a new content view in place of the old one (when the adapter did not reuse it). */
    void setContentView(View contentView) {
        if (contentView == mContentView) {
            return;
        }
        removeView(mContentView);
        mContentView = contentView;
        mContentView.setTranslationX(mOffset);
        addView(mContentView, 0);
    }

    public SwipeMenuView getMenuView() {
        return mMenuView;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public boolean getSwipEnable() {
        return mSwipEnable;
    }

    public void setSwipEnable(boolean swipEnable) {
        mSwipEnable = swipEnable;
    }

    boolean isRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    int getOffset() {
        return mOffset;
    }

    /** Moves the content to offset, kept between closed and fully open. */
    void setOffset(int offset) {
        int width = mMenuView.getMenuWidth();
        int clamped = isRtl() ? Math.max(0, Math.min(width, offset)) : Math.max(-width, Math.min(0, offset));
        if (clamped != mOffset) {
            mOffset = clamped;
            // Moved by translation, so the list is not laid out again on every step.
            mContentView.setTranslationX(mOffset);
            mMenuView.setTranslationX(mOffset);
        }
    }

    private int openOffset() {
        return isRtl() ? mMenuView.getMenuWidth() : -mMenuView.getMenuWidth();
    }

    public boolean isOpen() {
        return mMenuView.getMenuWidth() > 0 && mOffset == openOffset();
    }

    /** True when the menu shows more than half its width. */
    boolean isMostlyOpen() {
        return Math.abs(mOffset) * 2 > mMenuView.getMenuWidth();
    }

    public void smoothOpenMenu() {
        animateTo(openOffset());
    }

    public void smoothCloseMenu() {
        animateTo(0);
    }

    public void closeMenu() {
        cancelAnimation();
        setOffset(0);
    }

    public void openMenu() {
        cancelAnimation();
        setOffset(openOffset());
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void animateTo(final int target) {
        cancelAnimation();
        if (target == mOffset) {
            return;
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target);
        mAnimator.setDuration(ANIMATION_MS);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
            }
        });
        mAnimator.start();
    }

    /** Whether x (in this row's coordinates) falls on the shown part of the menu. */
    boolean isOnMenu(float x) {
        if (mOffset == 0) {
            return false;
        }
        return isRtl() ? x < mOffset : x > getWidth() + mOffset;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LayoutParams lp = mContentView.getLayoutParams();
        int childHeightSpec = heightMeasureSpec;
        if (lp != null && lp.height > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        }
        mContentView.measure(widthMeasureSpec, childHeightSpec);
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? mContentView.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int height = mContentView.getMeasuredHeight();
        mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuView.getMenuWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        mContentView.layout(0, 0, width, height);
        int menuWidth = mMenuView.getMenuWidth();
        int menuLeft = isRtl() ? -menuWidth : width;
        mMenuView.layout(menuLeft, 0, menuLeft + menuWidth, height);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
}
