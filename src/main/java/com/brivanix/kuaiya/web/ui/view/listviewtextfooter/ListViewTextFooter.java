/*
 * Inflates a list footer layout with a divider line and a text label into this LinearLayout, and
 * lets callers show or hide each part and set the label. Every constructor reaches init, which
 * caches both children, so the other methods depend on it having run.
 */
package com.brivanix.kuaiya.web.ui.view.listviewtextfooter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;

public class ListViewTextFooter extends LinearLayout {
    private View mLine;
    private TextView mTextView;

    public ListViewTextFooter(Context context) {
        this(context, null);
    }

    public ListViewTextFooter(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ListViewTextFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.listview_footer_comm_text, this);
        this.mLine = findViewById(R.id.view_line);
        this.mTextView = (TextView) findViewById(R.id.textview);
    }

    /**
     * GONE removes the line from layout, so the footer shrinks instead of leaving a gap.
     */
    public void showLine(boolean showLine) {
        this.mLine.setVisibility(showLine ? View.VISIBLE : View.GONE);
    }

    public void showTextView(boolean showTextView) {
        this.mTextView.setVisibility(showTextView ? View.VISIBLE : View.GONE);
    }

    public void setText(String text) {
        this.mTextView.setText(text);
    }

    /**
     * Takes a string resource id and lets the TextView resolve it.
     */
    public void setText(int resId) {
        this.mTextView.setText(resId);
    }
}
