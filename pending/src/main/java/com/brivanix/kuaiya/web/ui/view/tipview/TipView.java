/*
 * Builds a tip row from the view_tip layout, a line view above or beside a title text, and styles
 * it from XML attributes read once during construction. Every constructor funnels into init, so
 * the child views exist before setTitle can be called.
 */
package com.brivanix.kuaiya.web.ui.view.tipview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.AttrResources;
import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.util.ui.ResourceUtil;

public class TipView extends LinearLayout {

    private View mLine;
    private TextView mTitleTextView;

    public TipView(Context context) {
        this(context, null);
    }

    public TipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.init(context, attrs);
    }

    /**
     * Inflating with this as root attaches the layout's children directly, so the lookups below
     * search them. Attributes are read by index: 0 for the line background, 1 for the title, 2 for
     * the text colour. Each defaults to -1, so an unset one fails the positive-id test and the
     * layout's own value stays.
     */
    private void init(Context context, AttributeSet attrs) {
        this.inflate(context, R.layout.view_tip, this);

        this.mLine = this.findViewById(R.id.view_line);
        this.mTitleTextView = (TextView) this.findViewById(R.id.textview_title);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrResources.StyleableAttrs.TipView);

            int lineRid = typedArray.getResourceId(0, -1);

            if (lineRid > 0) {
                this.mLine.setBackgroundResource(lineRid);
            }

            int titleId = typedArray.getResourceId(1, -1);
            this.setTitle(titleId);

            int textColorId = typedArray.getResourceId(2, -1);

            if (textColorId > 0) {
                this.mTitleTextView.setTextColor(ResourceUtil.getColor(textColorId));
            }

            typedArray.recycle();
        }
    }

    /**
     * Ids of zero or below, including the -1 default passed from init, leave the current text
     * unchanged.
     */
    public void setTitle(int titleId) {
        if (titleId > 0) {
            this.mTitleTextView.setText(titleId);
        }
    }

}
