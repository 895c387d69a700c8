/*
 * Renders a DuNativeAd as a card with an icon, title, rating, large image, description and action
 * button. The public constructor inflates the layout and registers a language listener, then
 * creates a DuNativeAdLoader whose listener drives the UI. Load start shows the progress wheel,
 * and a loaded ad is drawn by updateUI and registered for interaction. An error falls back to a
 * cached ad or to a tappable empty view, and a click shows a wait dialog. Callers trigger loading
 * through fill and load and pass visibility through setVisibility; detaching from the window tears
 * down the dialog, the listener and the loader.
 */
package com.brivanix.kuaiya.ws.component.duappsad.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.Glide;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.dialog.progress.DmProgressDialog;
import com.brivanix.kuaiya.ws.component.icon.IconUtils;
import com.brivanix.kuaiya.ws.component.multilanguage.LanguageManager;
import com.brivanix.kuaiya.ws.component.progresswheel.ProgressWheel;
import com.brivanix.kuaiya.web.ui.view.emptyview.EmptyView;
import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;
import com.duapps.ad.AdError;
import com.duapps.ad.DuNativeAd;

public class DuNativeAdView extends FrameLayout{

    private LinearLayout mAdLayout;
    private ImageView mIconImageView;
    private TextView mTitleTextView;
    private LinearLayout mRatingLayout;
    private RatingBar mRatingBar;
    private TextView mRatingTextView;
    private ImageView mThumbImageView;
    /**
     * Pixel width the large image is scaled to; e.g. on a 1080px screen where 12dp is 36px it is
     * 1080 - 72 - 72 = 936, and updateUI derives the image height from it.
     */
    private int mMaxThumbWidth;
    private TextView mDescTextView;
    private Button mActionButton;

    /**
     * Keeps the language listener registration so onDetachedFromWindow can remove it with
     * unregisterAll.
     */
    private EventListenerProxy mEventListenerProxy;
    /**
     * Found lazily by showEmptyView, so it stays null until the empty state is first shown;
     * mProgressWheel works the same way through showProgressWheel.
     */
    private EmptyView mEmptyView;
    private ProgressWheel mProgressWheel;
    /**
     * Built on first use with the activity from ActivityTracker rather than this view's context.
     */
    private DmProgressDialog mProgressDialog;

    private DuNativeAdLoader mNativeAdLoader;

    private DuNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The chained constructors run init first, so all child views and the event proxy exist before
     * the loader and its listener are set up.
     */
    public DuNativeAdView(Context context, int adConfigPosition) {
        this(context, null);
        initNativeAdLoader(adConfigPosition);
    }

    private DuNativeAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        inflate(context, R.layout.du_native_ad_view, this);
        mAdLayout = (LinearLayout) findViewById(R.id.layout_ad);
        mIconImageView = (ImageView) findViewById(R.id.imageview_icon);
        mTitleTextView = (TextView) findViewById(R.id.textview_title);
        mRatingLayout = (LinearLayout) findViewById(R.id.layout_rating);
        mRatingBar = (RatingBar) findViewById(R.id.ratingbar);
        mRatingTextView = (TextView) findViewById(R.id.textview_rating);
        mThumbImageView = (ImageView) findViewById(R.id.imageview_thumb);
        // Screen width minus 12dp on each side, applied twice
        mMaxThumbWidth = ScreenUtil.getInstance().screenWidth - ScreenUtil.dpToPx(12.0f) * 2 - ScreenUtil.dpToPx(12.0f) * 2;
        mDescTextView = (TextView) findViewById(R.id.textview_desc);
        mActionButton = (Button) findViewById(R.id.button_action);

        initEventListenerProxy();
    }

    private void initProgressDialog() {
        // Built once and reused on later ad clicks.
        if (mProgressDialog == null) {
            DmProgressDialog.ProgressDialogBuilder builder = new DmProgressDialog.ProgressDialogBuilder(ActivityTracker.getCurrentActivity());
            builder.setDescriptionRes(R.string.comm_please_wait);
            builder.setCancelable(true);
            mProgressDialog = builder.build();
        }
    }

    private void showProgressDialog() {
        initProgressDialog();
        // Repeated clicks while the dialog is up do not call show again.
        if(!mProgressDialog.isShowing())
            mProgressDialog.show();
    }

    private void hideProgressDialog() {
        if(mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private final String TAG = getClass().getSimpleName();

    private void initEventListenerProxy() {
        mEventListenerProxy = new EventListenerProxy();

        mEventListenerProxy.register(LanguageManager.getInstance(), new LanguageManager.LanguageListener() {

            @Override
            public void onLanguageChanged() {
                // Refreshes the empty-state text for the new language only if the empty view has
                // already been found; any exception or error is printed instead of thrown.
                try {
                    if (mEmptyView != null)
                        mEmptyView.setDesc(R.string.admob_load_error);
                }catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initNativeAdLoader(int adConfigPosition) {
        // 初始化DuAdNative
        mNativeAdLoader = new DuNativeAdLoader(getContext(), adConfigPosition);
        mNativeAdLoader.setListener(new DuNativeAdLoader.Listener() {

            @Override
            public void onLoadStart() {
                // Posted to this view's queue so the visibility changes run on the UI thread;
                // while an ad is already shown, a reload leaves it visible instead of swapping in
                // the spinner.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdShown()) {
                            hideEmptyView();
                            showProgressWheel();
                        }
                    }
                });
            }

            @Override
            public void onAdLoaded(DuNativeAd ad) {
                // The whole view is registered, not just the action button, and only after
                // updateUI has filled it.
                updateUI(ad);
                ad.registerViewForInteraction(DuNativeAdView.this);
            }

            @Override
            public void onError(DuNativeAd ad, AdError error) {
                hideProgressWheel();

                // Errors change the UI only while no ad is displayed; otherwise the shown ad
                // stays. A cached ad, when reported and non-null, is drawn instead of the empty
                // view.
                if (!isAdShown()) {
                    if(ad.isHasCached()) {
                        DuNativeAd cacheAd = ad.getCacheAd();
                        if (cacheAd != null) {
                            updateUI(cacheAd);
                        } else {
                            showEmptyView();
                        }
                    } else {
                        showEmptyView();
                    }
                }
            }

            @Override
            public void onClick(DuNativeAd ad) {
                // The dialog stays up until setVisibility moves away from VISIBLE or the view
                // detaches.
                showProgressDialog();
            }
        });
    }

    /**
     * fill and load do nothing until the loader exists, which is only after the public
     * constructor's initNativeAdLoader.
     */
    public void fill() {
        if (mNativeAdLoader != null) {
            mNativeAdLoader.fill();
        }
    }

    public void load() {
        if (mNativeAdLoader != null) {
            mNativeAdLoader.load();
        }
    }

    // Visibility is applied to this view and also forwarded to the loader
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (mNativeAdLoader != null) {
            mNativeAdLoader.onVisibilityChanged(visibility);
        }

        // Hiding the card also closes any wait dialog opened by an ad click.
        if(visibility != View.VISIBLE) {
            hideProgressDialog();
        }
    }

    private boolean isAdShown() {
        // The ad layout's visibility is the flag for whether an ad has been drawn; showAdLayout is
        // the only method here that makes it visible.
        return mAdLayout.getVisibility() == VISIBLE;
    }

    private void showAdLayout() {
        mAdLayout.setVisibility(VISIBLE);
    }

    private void showThumb() {
        mThumbImageView.setVisibility(VISIBLE);
    }

    private void hideThumb() {
        mThumbImageView.setVisibility(GONE);
    }

    private void showProgressWheel() {
        if (mProgressWheel == null) {
            mProgressWheel = (ProgressWheel) findViewById(R.id.progresswheel);
        }

        mProgressWheel.setVisibility(VISIBLE);
    }

    private void hideProgressWheel() {
        if (mProgressWheel != null) {
            mProgressWheel.setVisibility(GONE);
        }
    }

    private void showEmptyView() {
        // The first call finds the view, tints its refresh icon and installs the retry handler;
        // later calls only make it visible.
        if (mEmptyView == null) {
            mEmptyView = (EmptyView) findViewById(R.id.emptyview);
            mEmptyView.setImage(IconUtils.getTintedDrawable(R.drawable.vc_comm_refresh, R.color.duad_empty_refresh));
            mEmptyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap retries the load only when a network is available; otherwise it shows
                    // a network error toast.
                    if (NetworkUtils.isNetworkAvailable()) {
                        if (mNativeAdLoader != null) {
                            mNativeAdLoader.load();
                        }
                    } else {
                        ToastHelper.show(R.string.comm_network_error);
                    }
                }
            });
        }
        mEmptyView.setVisibility(VISIBLE);
    }

    private void hideEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(GONE);
        }
    }

    private void updateUI(DuNativeAd duNativeAd) {
        // Revealing the ad layout also makes isAdShown true for later load-start and error
        // callbacks.
        hideEmptyView();
        showAdLayout();

        // 图标
        Glide.with(this).load(duNativeAd.getIconUrl())
                .override(ScreenUtil.dpToPx(36.0f))
                .into(mIconImageView);

        // 标题
        mTitleTextView.setText(duNativeAd.getTitle());

        // 评分
        float rating = duNativeAd.getRatings();
        // A rating of 0 is displayed as 4.5, e.g. getRatings() of 0 shows "4.5" while 3.8 shows as
        // is.
        if (rating == 0) {
            rating = 4.5f;
        }
        mRatingLayout.setVisibility(VISIBLE);
        mRatingBar.setRating(rating);
        mRatingTextView.setText(String.valueOf(rating));

        // 大图
        showProgressWheel();
        // INVISIBLE rather than GONE, so the image keeps its layout space while the bitmap loads
        // and the progress wheel shows.
        mThumbImageView.setVisibility(INVISIBLE);
        String url = duNativeAd.getImageUrl();
        // With no image URL, the spinner and image are both removed at once.
        if(!TextUtils.isEmpty(url)) {
            Glide.with(this)
                    .asBitmap()
                    .load(url)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                            int width = resource.getWidth();
                            int height = resource.getHeight();
                            LinearLayout.LayoutParams thumbLayoutParams = (LinearLayout.LayoutParams) mThumbImageView.getLayoutParams();
                            // Height follows the bitmap's aspect ratio at the maximum width: a
                            // 1200x627 bitmap with mMaxThumbWidth 936 gives 627 / 1200 * 936 =
                            // 489px.
                            thumbLayoutParams.height = (int) ((float) height / width * mMaxThumbWidth);
                            mThumbImageView.setLayoutParams(thumbLayoutParams);

                            mThumbImageView.setImageBitmap(resource);
                            showThumb();
                            hideProgressWheel();
                        }
                    });

        } else {
            hideProgressWheel();
            hideThumb();
        }

        // 描述
        mDescTextView.setText(duNativeAd.getShortDesc());

        // 按钮
        mActionButton.setText(duNativeAd.getCallToAction());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The dialog is closed first, then the listener removed, then the loader cancelled before
        // it is destroyed; any exception or error is printed, and the steps after the failing one
        // are skipped.
        try{
            hideProgressDialog();
            mEventListenerProxy.unregisterAll();
            mNativeAdLoader.cancel();
            mNativeAdLoader.destroy();
        }catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
