/*
 * A selectable list row showing an icon, a network name, a tip, a description and a check mark,
 * configured from XML attributes or from setters. init inflates the layout into this frame, pads
 * it and caches the child views. It then reads each styleable attribute into a local, with -1
 * meaning absent, and passes every one of them through the public setters, so XML and code take
 * the same path. setType styles the background and the top divider through ItemViewHelper, and
 * setSelected only toggles the check mark.
 */
package com.brivanix.kuaiya.web.ui.view.selectNetworkItem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemViewHelper;

import com.brivanix.kuaiya.web.util.ui.ScreenUtil;

public class SelectNetworkItemView extends FrameLayout {

    private ImageView mIconImageView;
    private TextView mNetworkTextView;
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

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.h5_item_select_network, this);
        int paddingHor = ScreenUtil.dpToPx(12);
        int paddingVer = ScreenUtil.dpToPx(16);
        // The padding is 12dp on the left and right and 16dp on the top and bottom. It replaces
        // any padding from XML because it runs after the superclass constructor.
        setPadding(paddingHor, paddingVer, paddingHor, paddingVer);

        mIconImageView = findViewById(R.id.icon_iv);
        mNetworkTextView = findViewById(R.id.network_tv);
        mTipTextView = findViewById(R.id.tip_tv);
        mDescTextView = findViewById(R.id.desc_tv);
        mSelectImageView = findViewById(R.id.select_iv);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SelectNetworkItemView);
            int n = typedArray.getIndexCount();
            int iconResId = -1;
            int networkResId = -1;
            int tipResId = -1;
            // Holds a colour value rather than a resource id, but -1 still marks it absent for
            // setTipColor.
            int tipColor = -1;
            int descResId = -1;
            int type = -1;
            for (int i = 0; i < n; i++) {
                int attr = typedArray.getIndex(i);
                if (attr == R.styleable.SelectNetworkItemView_icon) {
                    iconResId = typedArray.getResourceId(attr, -1);
                } else if (attr == R.styleable.SelectNetworkItemView_network) {
                    networkResId = typedArray.getResourceId(attr, -1);
                } else if (attr == R.styleable.SelectNetworkItemView_tip) {
                    tipResId = typedArray.getResourceId(attr, -1);
                } else if (attr == R.styleable.SelectNetworkItemView_tipColor) {
                    tipColor = typedArray.getColor(attr, -1);
                } else if (attr == R.styleable.SelectNetworkItemView_desc) {
                    descResId = typedArray.getResourceId(attr, -1);
                } else if (attr == R.styleable.SelectNetworkItemView_type) {
                    type = typedArray.getInt(attr, -1);
                }
            }

            // Every setter runs even when its attribute is absent. Each one skips -1, except
            // setType, which always passes the value on to ItemViewHelper.
            setIcon(iconResId);
            setNetwork(networkResId);
            setTip(tipResId);
            setTipColor(tipColor);
            setDesc(descResId);
            setType(type);

            // Recycled only after the setters run. That order works here because every value was
            // already copied into locals.
            typedArray.recycle();
        }
    }

    /**
     * -1 is the only skipped value. Any other id, including 0, is passed straight to
     * setImageResource.
     */
    public void setIcon(int resId) {
        if (resId != -1) {
            mIconImageView.setImageResource(resId);
        }
    }

    /**
     * A null drawable is ignored, keeping whatever icon was shown before.
     */
    public void setIcon(Drawable icon) {
        if (icon == null) {
            return;
        }
        mIconImageView.setImageDrawable(icon);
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
        // INVISIBLE keeps the check mark's space in the layout, unlike GONE.
        mSelectImageView.setVisibility(selected ? VISIBLE : INVISIBLE);
    }

    public void setType(int type) {
        // Both helpers receive the raw type, including -1 when init found no type attribute. The
        // top line is looked up afresh on each call.
        ItemViewHelper.setBackgroundByType(this, type);
        ItemViewHelper.setTopLineVisibility(findViewById(R.id.top_line), type);
    }

}
