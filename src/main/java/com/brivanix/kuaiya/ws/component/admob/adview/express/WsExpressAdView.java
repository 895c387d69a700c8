/*
 * Card view that shows a Google Mobile Ads native express ad for a single ad configuration
 * position. The public constructor first goes through the private constructor chain, whose init
 * inflates the layout and finds the container, progress wheel and empty view. It then builds a
 * NativeExpressAdView from AdUnitConfig's size and unit id and centres it in the container. The
 * progress wheel and empty view, along with this card, are handed to the ExpressAdLoader created
 * for that ad view.
 */
package com.brivanix.kuaiya.ws.component.admob.adview.express;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.admob.adview.WsBaseCardAdView;
import com.brivanix.kuaiya.ws.component.admob.loader.express.ExpressAdLoader;
import com.brivanix.kuaiya.ws.component.admob.config.AdUnitConfig;
import com.brivanix.kuaiya.ws.component.admob.util.ExpressAdViewFactory;
import com.brivanix.kuaiya.ws.component.icon.IconUtils;
import com.brivanix.kuaiya.ws.component.progresswheel.ProgressWheel;
import com.brivanix.kuaiya.web.ui.view.emptyview.EmptyView;
import com.google.android.gms.ads.NativeExpressAdView;

public class WsExpressAdView extends WsBaseCardAdView<ExpressAdLoader> {

    private RelativeLayout mExpressAdLayout;

    /**
     * init runs inside the chained constructor, so mExpressAdLayout, mProgressWheel and mEmptyView
     * exist before initAdLoader uses them.
     */
    public WsExpressAdView(Context context, int adConfigPosition) {
        this(context, null, 0);
        initAdLoader(adConfigPosition);
    }

    private WsExpressAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private WsExpressAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // The child lookups below must follow inflate, which attaches admob_express_ad_view to
        // this view.
        inflate(context, R.layout.admob_express_ad_view, this);
        mExpressAdLayout = (RelativeLayout) findViewById(R.id.layout_expressad);
        mProgressWheel = (ProgressWheel) findViewById(R.id.progresswheel);
        mEmptyView = (EmptyView) findViewById(R.id.emptyview);
        mEmptyView.setImage(IconUtils.getTintedDrawable(R.drawable.vc_comm_refresh, R.color.admob_empty_refresh));
    }

    private void initAdLoader(int adConfigPosition) {
        NativeExpressAdView nativeExpressAdView = ExpressAdViewFactory.create(getContext(),
                AdUnitConfig.getAdSize(getContext(), adConfigPosition), AdUnitConfig.getAdUnitId(adConfigPosition));
        // When the factory returns null, nothing is added and no loader is created here.
        if (nativeExpressAdView != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // WRAP_CONTENT with horizontal centring keeps the ad at its own size in the middle of
            // the container.
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mExpressAdLayout.addView(nativeExpressAdView, params);

            mAdLoader = new ExpressAdLoader(nativeExpressAdView);
            mAdLoader.setCardView(this);
            mAdLoader.setProgressWheel(mProgressWheel);
            mAdLoader.setEmptyView(mEmptyView);
        }
    }
}
