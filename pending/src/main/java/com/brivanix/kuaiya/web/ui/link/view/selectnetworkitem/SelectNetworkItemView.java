/*
 * A custom FrameLayout row for choosing a network: an icon, a network name, a tip, a description
 * and a check mark. Every constructor ends in init, which inflates the row layout into this view
 * and caches its child views. When XML attributes are present, init reads them and passes each to
 * its public setter. The setters treat -1 as "not given" and leave the inflated layout's value in
 * place, so code can also call them later to change single parts.
 */
package com.brivanix.kuaiya.web.ui.link.view.selectnetworkitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemViewHelper;

public class SelectNetworkItemView extends FrameLayout {
    private TextView mNetworkTextView;
    private ImageView mIconImageView;
    private TextView mTipTextView;
    private TextView mDescTextView;
    private ImageView mSelectImageView;

    public SelectNetworkItemView(Context context) {
        this(context, null);
    }

    public SelectNetworkItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectNetworkItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    /**
     * The child views exist only after inflation, so every setter depends on this running first
     * from the constructor.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_selectnetwork_item, this);
        mIconImageView = (ImageView) findViewById(R.id.imageview_icon);
        mNetworkTextView = (TextView) findViewById(R.id.textview_network);
        mTipTextView = (TextView) findViewById(R.id.textview_tip);
        mDescTextView = (TextView) findViewById(R.id.textview_desc);
        mSelectImageView = (ImageView) findViewById(R.id.imageview_select);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SelectNetworkItemView);
            int indexCount = ta.getIndexCount();

            // Each value starts at -1, so an attribute that is missing from the XML reaches its
            // setter as -1 and is skipped.
            int iconSrc = -1;
            int networkStringId = -1;
            int tipStringId = -1;
            int tipTextColor = -1;
            int descStringId = -1;
            int type = -1;

            // Only attributes actually set in the XML are visited, because getIndexCount and
            // getIndex list just those indexes.
            for (int i = 0; i < indexCount; i++) {
                int attr = ta.getIndex(i);
                switch (attr) {
                    // Each branch feeds one setter below: 1 the icon, 2 the network name, 3 the
                    // tip text, 4 the tip color, 0 the description and 5 the type.
                    case 1:
                        iconSrc = ta.getResourceId(attr, -1);
                        break;
                    case 2:
                        networkStringId = ta.getResourceId(attr, -1);
                        break;
                    case 3:
                        tipStringId = ta.getResourceId(attr, -1);
                        break;
                    case 4:
                        tipTextColor = ta.getColor(attr, -1);
                        break;
                    case 0:
                        descStringId = ta.getResourceId(attr, -1);
                        break;
                    case 5:
                        type = ta.getInt(attr, -1);
                        break;
                }
            }

            // Setters run after the loop, so attribute order in the XML does not matter.
            setIcon(iconSrc);
            setNetwork(networkStringId);
            setTip(tipStringId);
            setTipColor(tipTextColor);
            setDesc(descStringId);
            setType(type);

            // 注意，别忘了回收
            ta.recycle();
        }
    }

    public void setType(int type) {
        // Applies the row type through ItemViewHelper; -1 is passed on unchanged, with no skip
        // here.
        ItemViewHelper.setType(this, type);
    }

    public void setIcon(int resId) {
        if (resId != -1) {
            mIconImageView.setImageResource(resId);
        }
    }

    public void setIcon(Drawable drawable) {
        if (drawable != null) {
            mIconImageView.setImageDrawable(drawable);
        }
    }

    public void setNetwork(int resId) {
        if (resId != -1) {
            mNetworkTextView.setText(resId);
        }
    }

    public void setTip(int resId) {
        if (resId != -1) {
            mTipTextView.setText(resId);
        }
    }

    public void setTipColor(int color) {
        if (color != -1) {
            mTipTextView.setTextColor(color);
        }
    }

    public void setDesc(int resId) {
        if (resId != -1) {
            mDescTextView.setText(resId);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        mSelectImageView.setVisibility(selected ? VISIBLE : INVISIBLE);
    }
}
