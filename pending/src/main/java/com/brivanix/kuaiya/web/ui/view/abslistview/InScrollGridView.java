/*
 * Grid that lays out all of its rows at full height for use inside a ScrollView, by overriding
 * only the height measurement.
 */
package com.brivanix.kuaiya.web.ui.view.abslistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Description : 用在ScrollView中
 */
public class InScrollGridView extends GridView{

    public InScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InScrollGridView(Context context) {
        super(context);
    }

    public InScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //设置不滚动
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits the size bits of a MeasureSpec, whose top two bits hold the
        // mode, and AT_MOST lets the grid take every row's height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
