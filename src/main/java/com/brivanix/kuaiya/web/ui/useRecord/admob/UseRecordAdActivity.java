/*
 * Shows usage-record pie charts in a swipeable pager above a big banner ad. initData builds the
 * adapter from getDataList(). initView sizes the pager and installs its page listener and
 * transformer. shareLink is where the adapter is attached to the pager. onRestart refreshes the
 * adapter and onDestroy releases it, so both depend on initData having created it first.
 */
package com.brivanix.kuaiya.web.ui.useRecord.admob;

import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.brivanix.kuaiya.web.ui.useRecord.BaseUseRecordActivity;
import com.brivanix.kuaiya.web.ui.view.admob.banner.adWrapperView.BigBannerAdWrapperView;

import com.brivanix.kuaiya.web.util.comm.ResourceUtil;

public class UseRecordAdActivity extends BaseUseRecordActivity {

    private BigBannerAdWrapperView bannerView;

    private ViewPager pager;
    private UseRecordAdAdapter adapter;

    private void initBannerAd() {
        bannerView = (BigBannerAdWrapperView) findViewById(2131230779);
        bannerView.mAnimFromBottom = true;
    }

    @Override
    public void initData() {
        super.initData();
        showSharePopup();
        initSharePath();
    }

    @Override
    public void initView() {
        super.initView();
        initPager();
        initBannerAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown, on the adapter made in initData.
        adapter.release();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        adapter.refresh();
    }

    @Override
    protected void shareLink() {
        pager.setAdapter(adapter);
    }

    protected void showSharePopup() {
        adapter = new UseRecordAdAdapter(this);
        adapter.setItems(getDataList());
    }

    protected void initPager() {
        pager = ((ViewPager) findViewById(2131231295));
        // Keeps up to five pages on each side of the current one alive, so charts already loaded
        // are not torn down and rebuilt while swiping.
        pager.setOffscreenPageLimit(5);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pager.getLayoutParams();
        // Pager height is the chart height plus twice a margin dimension; for example, a chart of
        // 1238 and a margin of 16 give 1270 pixels.
        params.height = UseRecordAdAdapter.getChartHeight() + 2 * ResourceUtil.getDimensionPixelSize(2131099778);
        pager.setLayoutParams(params);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Only onPageSelected is acted on; it hands the index to the adapter so that page's chart
                // animates.
                adapter.onPageSelected(i);
            }
        });

        pager.setPageTransformer(false, new UseRecordAdPageTransformer());
    }

    @Override
    public int getLayoutId() {
        return 2131427370;
    }
}
