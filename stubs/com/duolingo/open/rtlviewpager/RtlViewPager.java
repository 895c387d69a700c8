// Stand-in for RtlViewPager (com.duolingo.open.rtlviewpager), which Maven Central does not serve:
// a ViewPager that shows its adapter's pages in mirrored order when the layout direction is
// right-to-left, so page 0 is the rightmost page. Positions passed in and handed back (current
// item, page change callbacks, getAdapter) stay the adapter's own positions.
package com.duolingo.open.rtlviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

public class RtlViewPager extends ViewPager {
    private ReversingAdapter mReversingAdapter;
    private final Map<OnPageChangeListener, ReversingListener> mListeners = new HashMap<>();

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    boolean isRtl() {
        if (isLayoutDirectionResolved()) {
            return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        }
        // Not attached yet: the direction the view will get from the configuration's locale.
        return getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (mReversingAdapter != null) {
            mReversingAdapter.detach();
        }
        mReversingAdapter = adapter == null ? null : new ReversingAdapter(adapter);
        super.setAdapter(mReversingAdapter);
        if (mReversingAdapter != null && isRtl()) {
            setCurrentItem(0, false);
        }
    }

    @Override
    public PagerAdapter getAdapter() {
        return mReversingAdapter == null ? null : mReversingAdapter.mInner;
    }

    @Override
    public int getCurrentItem() {
        return toLogical(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(toPhysical(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(toPhysical(item), smoothScroll);
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        ReversingListener reversing = new ReversingListener(listener);
        mListeners.put(listener, reversing);
        super.addOnPageChangeListener(reversing);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        ReversingListener reversing = mListeners.remove(listener);
        if (reversing != null) {
            super.removeOnPageChangeListener(reversing);
        }
    }

    @Override
    public void clearOnPageChangeListeners() {
        mListeners.clear();
        super.clearOnPageChangeListeners();
    }

    private int count() {
        return mReversingAdapter == null ? 0 : mReversingAdapter.mInner.getCount();
    }

    /** Adapter position to the pager's own (physical) position. */
    int toPhysical(int logical) {
        return toPhysical(logical, count());
    }

    int toPhysical(int logical, int count) {
        if (!isRtl() || count == 0) {
            return logical;
        }
        return count - 1 - logical;
    }

    /** The pager's own (physical) position to the adapter's position. */
    int toLogical(int physical) {
        // The mapping is its own inverse.
        return toPhysical(physical);
    }

    private class ReversingAdapter extends PagerAdapter {
        final PagerAdapter mInner;
        private int mLastCount;
        private boolean mCountChanged;
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                onInnerChanged();
            }

            @Override
            public void onInvalidated() {
                onInnerChanged();
            }
        };

        ReversingAdapter(PagerAdapter inner) {
            mInner = inner;
            mLastCount = inner.getCount();
            inner.registerDataSetObserver(mObserver);
        }

        void detach() {
            mInner.unregisterDataSetObserver(mObserver);
        }

        private void onInnerChanged() {
            int newCount = mInner.getCount();
            // The item shown, in adapter positions, worked out with the old count.
            int logical = RtlViewPager.super.getCurrentItem();
            if (isRtl() && mLastCount > 0) {
                logical = mLastCount - 1 - logical;
            }
            mCountChanged = newCount != mLastCount;
            mLastCount = newCount;
            notifyDataSetChanged();
            mCountChanged = false;
            if (isRtl() && newCount > 0) {
                int target = Math.max(0, Math.min(newCount - 1, logical));
                RtlViewPager.super.setCurrentItem(toPhysical(target, newCount), false);
            }
        }

        private int map(int position) {
            return toPhysical(position, mInner.getCount());
        }

        @Override
        public int getCount() {
            return mInner.getCount();
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mInner.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return mInner.instantiateItem(container, map(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mInner.destroyItem(container, map(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mInner.setPrimaryItem(container, map(position), object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mInner.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mInner.isViewFromObject(view, object);
        }

        @Override
        public Parcelable saveState() {
            return mInner.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            mInner.restoreState(state, loader);
        }

        @Override
        public int getItemPosition(Object object) {
            int position = mInner.getItemPosition(object);
            if (!isRtl()) {
                return position;
            }
            if (position == POSITION_UNCHANGED) {
                // Mirrored positions move when the count changes, so every page is placed again.
                return mCountChanged ? POSITION_NONE : POSITION_UNCHANGED;
            }
            if (position == POSITION_NONE) {
                return POSITION_NONE;
            }
            return map(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mInner.getPageTitle(map(position));
        }

        @Override
        public float getPageWidth(int position) {
            return mInner.getPageWidth(map(position));
        }
    }

    private class ReversingListener implements OnPageChangeListener {
        private final OnPageChangeListener mListener;

        ReversingListener(OnPageChangeListener listener) {
            mListener = listener;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int count = count();
            if (!isRtl() || count == 0) {
                mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                return;
            }
            if (positionOffset == 0f) {
                mListener.onPageScrolled(count - 1 - position, 0f, 0);
            } else {
                // Physical position p + f is adapter position (count - 2 - p) + (1 - f).
                int width = getWidth() + getPageMargin();
                mListener.onPageScrolled(count - 2 - position, 1f - positionOffset,
                        width - positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            mListener.onPageSelected(toLogical(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
