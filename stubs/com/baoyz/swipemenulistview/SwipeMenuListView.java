// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which Maven Central does not
// serve: a ListView whose rows slide aside under a horizontal swipe to show buttons that the
// SwipeMenuCreator builds; a tap on a button goes to the OnMenuItemClickListener. Only one row is
// open at a time; touching elsewhere closes it.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * A menu button was tapped: position is the row's adapter position, index the button's
         * place in the menu. Returning false closes the menu; true leaves it open.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private ListAdapter mAdapter;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mStartOffset;
    private SwipeMenuLayout mTouchView;
    private SwipeMenuLayout mOpenView;
    private boolean mSwiping;
    /** The gesture only closes the open row; the list ignores it otherwise. */
    private boolean mClosingGesture;

    public SwipeMenuListView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        mOpenView = null;
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(getContext(), adapter, mMenuCreator, this));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
        if (mAdapter != null) {
            // Rows made before the creator was set have no menu: build them again.
            setAdapter(mAdapter);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    void onMenuItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
        SwipeMenuLayout layout = (SwipeMenuLayout) view.getParent();
        boolean keepOpen = false;
        if (mOnMenuItemClickListener != null && layout != null) {
            keepOpen = mOnMenuItemClickListener.onMenuItemClick(layout.getPosition(), menu, index);
        }
        if (!keepOpen && layout != null) {
            layout.smoothCloseMenu();
        }
    }

    /** Opens the menu of the row at adapter position, if that row is on screen. */
    public void smoothOpenMenu(int position) {
        SwipeMenuLayout row = rowAt(position + getHeaderViewsCount());
        if (row != null && row.getSwipEnable()) {
            if (mOpenView != null && mOpenView != row) {
                mOpenView.smoothCloseMenu();
            }
            row.smoothOpenMenu();
            mOpenView = row;
        }
    }

    /** Closes the open row's menu, if any. */
    public void smoothCloseMenu() {
        if (mOpenView != null) {
            mOpenView.smoothCloseMenu();
            mOpenView = null;
        }
    }

    private SwipeMenuLayout rowAt(int listPosition) {
        if (listPosition == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(listPosition - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    private void beginGesture(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        mClosingGesture = false;
        mTouchView = rowAt(pointToPosition((int) ev.getX(), (int) ev.getY()));
        if (mOpenView != null && (mOpenView.getOffset() != 0)) {
            boolean onOpenMenu = mTouchView == mOpenView
                    && mOpenView.isOnMenu(ev.getX() - mOpenView.getLeft());
            if (!onOpenMenu) {
                mOpenView.smoothCloseMenu();
                mOpenView = null;
                mClosingGesture = true;
            }
        }
        mStartOffset = mTouchView == null ? 0 : mTouchView.getOffset();
    }

    private boolean shouldStartSwipe(MotionEvent ev) {
        if (mTouchView == null || !mTouchView.getSwipEnable() || mClosingGesture) {
            return false;
        }
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        return dx > mTouchSlop && dx > dy;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                beginGesture(ev);
                boolean intercept = super.onInterceptTouchEvent(ev);
                return mClosingGesture || intercept;
            case MotionEvent.ACTION_MOVE:
                if (shouldStartSwipe(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mClosingGesture) {
                    return true;
                }
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                if (mClosingGesture) {
                    return true;
                }
                if (!mSwiping && shouldStartSwipe(ev)) {
                    mSwiping = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // The list must not treat the gesture as a press, long press or scroll.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    mTouchView.setOffset(mStartOffset + (int) (ev.getX() - mDownX));
                    return true;
                }
                return super.onTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    if (mTouchView.isMostlyOpen()) {
                        mTouchView.smoothOpenMenu();
                        mOpenView = mTouchView;
                    } else {
                        mTouchView.smoothCloseMenu();
                        if (mOpenView == mTouchView) {
                            mOpenView = null;
                        }
                    }
                    return true;
                }
                if (mClosingGesture) {
                    mClosingGesture = false;
                    return true;
                }
                return super.onTouchEvent(ev);
            default:
                return super.onTouchEvent(ev);
        }
    }
}
