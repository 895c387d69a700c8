/*
 * A compound entry view that inflates its own layout into this FrameLayout and keeps handles to an
 * icon, a tip label and a trailing arrow. setContent colors all three from one color argument,
 * while setGridViewTopStyle reshapes the same children for a grid-top placement. Both methods use
 * the handles taken in init, which every constructor reaches through the chained this(...) calls.
 */
package com.brivanix.kuaiya.web.ui.base.view.discover_enter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.base.dimen.DimenUtil;
import com.brivanix.kuaiya.ws.base.theme.ThemeColorUtil;
import com.brivanix.kuaiya.ws.component.drawable.DrawableHelper;

public class DiscoverEnterView extends FrameLayout {

    private ImageView mIconImageView;
    private TextView mTipTextView;
    private ImageView mArrowImageView;

    public DiscoverEnterView(Context context) {
        this(context, null);
    }

    public DiscoverEnterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscoverEnterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Attaches the layout's children to this view, so the findViewById lookups below search
        // that inflated tree.
        inflate(context, R.layout.view_discover_enter, this);

        mIconImageView = (ImageView) findViewById(R.id.imageview_icon);
        mTipTextView = (TextView) findViewById(R.id.textview_tip);
        mArrowImageView = (ImageView) findViewById(R.id.imageview_arrow);
    }

    public void setContent(int iconResId, int color) {
        // Icon and arrow are tinted with the same color, and the tip text takes that color through
        // ThemeColorUtil, so the three always match.
        mIconImageView.setImageDrawable(DrawableHelper.getTintedDrawable(iconResId, color));
        mTipTextView.setTextColor(ThemeColorUtil.getColor(color));
        mArrowImageView.setImageDrawable(DrawableHelper.getTintedDrawable(R.drawable.vc_comm_right_arrow, color));
    }

    public void setGridViewTopStyle() {
        findViewById(R.id.layout_root).setBackgroundResource(R.drawable.comm_bg__black50_black300);

        // The casts require these children to sit in a RelativeLayout; width is copied into height
        // so the icon stays a 19dp square.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIconImageView.getLayoutParams();
        params.width = DimenUtil.dpToPx(19.0f);
        params.height = params.width;
        mIconImageView.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) mTipTextView.getLayoutParams();
        params.height = DimenUtil.dpToPx(36.0f);
        mTipTextView.setLayoutParams(params);

        View view = findViewById(R.id.view_line);
        params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Aligning the divider's bottom with the tip label keeps it at the bottom of the 36dp text
        // row set just above.
        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.textview_tip);
        view.setLayoutParams(params);
    }

}
