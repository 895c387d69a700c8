/*
 * A compound view that inflates a layout with a line view and a title text, then applies up to
 * three optional XML attributes to them. Construction always runs init, which reads the attributes
 * and passes each one to a public setter. Callers can use the same setters later. Each int setter
 * ignores non-positive ids, so an attribute that is not set leaves the inflated look as it is.
 */
package com.brivanix.kuaiya.ws.component.view.tipview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;

public class TipView extends ConstraintLayout {

    private View lineView;
    private TextView titleView;

    public TipView(Context context) {
        this(context, null);
    }

    public TipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {

        // Inflation must come first, because the two lookups below only find views that now belong
        // to this layout.
        inflate(context, R.layout.view_tip, this);
        lineView = findViewById(R.id.view_line);
        titleView = findViewById(R.id.textview_title);

        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TipView);
            int count = attributes.getIndexCount();

            // Each value starts at -1, so an attribute missing from XML reaches its setter as a
            // non-positive id and is skipped.
            int lineColor = -1;
            int title = -1;
            int titleColor = -1;

            for (int i = 0; i < count; i++) {
                int indexId = attributes.getIndex(i);

                if (indexId == R.styleable.TipView_tipview_line_color) {
                    lineColor = attributes.getResourceId(indexId, -1);
                } else if (indexId == R.styleable.TipView_tipview_title) {
                    title = attributes.getResourceId(indexId, -1);
                } else if (indexId == R.styleable.TipView_tipview_title_color) {
                    titleColor = attributes.getResourceId(indexId, -1);
                }
            }
            // The typed array is released before the setters run; the resource ids it held are
            // already copied into locals.
            attributes.recycle();
            setLineColor(lineColor);
            setTitle(title);
            setTitleColorResId(titleColor);
        }
    }

    public void setLineColor(int colorId) {
        if (colorId > 0) {
            lineView.setBackgroundResource(colorId);
        }
    }

    /**
     * Unlike the int overload, this applies the string with no check, so any value replaces the
     * current title.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        if (resId > 0) {
            titleView.setText(resId);
        }
    }

    /**
     * Takes a color resource id rather than a color value and resolves it through
     * ResourceUtil.getColor before applying it.
     */
    public void setTitleColorResId(int resId) {
        if (resId > 0) {
            titleView.setTextColor(ResourceUtil.getColor(resId));
        }
    }


}
