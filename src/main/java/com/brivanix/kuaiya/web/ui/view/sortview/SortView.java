/*
 * Displays a sort option made of an icon, a label and an arrow, built from the view_sort layout
 * and optional XML attributes. setSelected keeps this view and all three children in the same
 * selected state.
 */
package com.brivanix.kuaiya.web.ui.view.sortview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;

public class SortView extends LinearLayout {

    private ImageView mSortImageView;
    private TextView mSortTextView;
    private ImageView mArrowImageView;

    public SortView(Context context) {
        this(context, null);
    }

    public SortView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.init(context, attrs);
    }

    /**
     * Fixed height for callers that size space around this view; the layout itself is not
     * measured.
     */
    public static int getHeightInDp() {
        return 36;
    }

    private void init(Context context, AttributeSet attrs) {
        this.inflate(context, R.layout.view_sort, this);

        this.mSortImageView = (ImageView) this.findViewById(R.id.imageview_sort);
        this.mSortTextView = (TextView) this.findViewById(R.id.textview_sort);
        this.mArrowImageView = (ImageView) this.findViewById(R.id.imageview_arrow);

        if (attrs != null) {
            // Resources.obtainAttributes reads only the values written in the XML attribute set,
            // without theme or style defaults. Index 0 gives the icon and index 1 the label, and
            // the -1 default skips either one when absent.
            TypedArray typedArray = this.getResources().obtainAttributes(attrs, R.styleable.SortView);

            int iconId = typedArray.getResourceId(0, -1);

            if (iconId > 0) {
                this.mSortImageView.setImageResource(iconId);
            }

            int textId = typedArray.getResourceId(1, -1);

            if (textId > 0) {
                this.mSortTextView.setText(textId);
            }

            typedArray.recycle();
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        this.mSortImageView.setSelected(selected);
        this.mSortTextView.setSelected(selected);
        this.mArrowImageView.setSelected(selected);
    }

}
