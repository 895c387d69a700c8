// Stand-in for SwipeMenuView of SwipeMenuListView (com.baoyz.swipemenulistview), which Maven
// Central does not serve: the row of buttons built from a SwipeMenu, shown when a row is swiped.
package com.baoyz.swipemenulistview;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuView extends LinearLayout implements View.OnClickListener {

    public interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }

    private final SwipeMenu mMenu;
    private OnSwipeItemClickListener mListener;
    private SwipeMenuLayout mLayout;
    private int mMenuWidth;

    public SwipeMenuView(SwipeMenu menu) {
        super(menu.getContext());
        mMenu = menu;
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        int index = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            int width = item.getWidth() > 0 ? item.getWidth() : (int) (72 * density);
            mMenuWidth += width;
            addView(createButton(item, index++, density), new LayoutParams(width, LayoutParams.MATCH_PARENT));
        }
    }

    private View createButton(SwipeMenuItem item, int index, float density) {
        LinearLayout button = new LinearLayout(getContext());
        button.setId(index);
        button.setOrientation(VERTICAL);
        button.setGravity(Gravity.CENTER);
        Drawable background = item.getBackground();
        if (background != null) {
            button.setBackground(background.getConstantState() != null
                    ? background.getConstantState().newDrawable().mutate() : background);
        }
        button.setOnClickListener(this);
        if (item.getIcon() != null) {
            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(item.getIcon());
            button.addView(icon, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            TextView title = new TextView(getContext());
            title.setText(item.getTitle());
            title.setGravity(Gravity.CENTER);
            title.setSingleLine(true);
            if (item.getTitleSize() > 0) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            if (item.getTitleColor() != 0) {
                title.setTextColor(item.getTitleColor());
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (item.getIcon() != null) {
                params.topMargin = (int) (4 * density);
            }
            button.addView(title, params);
        }
        return button;
    }

    /** The sum of the buttons' widths. */
    public int getMenuWidth() {
        return mMenuWidth;
    }

    public SwipeMenu getMenu() {
        return mMenu;
    }

    void setLayout(SwipeMenuLayout layout) {
        mLayout = layout;
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null && mLayout != null && mLayout.isOpen()) {
            mListener.onItemClick(this, mMenu, v.getId());
        }
    }
}
