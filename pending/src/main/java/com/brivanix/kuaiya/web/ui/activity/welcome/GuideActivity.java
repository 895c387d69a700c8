/*
 * Shows three swipeable guide pages with a page indicator and a start button that appears only on
 * the last page. The intent extra read in readIntentExtras decides what leaving does. When it is
 * true, pressing start opens the home screen and the base finish animation is replaced. When it is
 * false, start and back simply finish the guide. GuidePagerAdapter builds each page from three
 * parallel resource arrays.
 */
package com.brivanix.kuaiya.web.ui.activity.welcome;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.home.HomeActivity;
import com.brivanix.kuaiya.ws.base.anim.FabAnimator;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.icon.IconUtils;
import com.brivanix.kuaiya.ws.component.view.fab.Fab;

import me.relex.circleindicator.CircleIndicator;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private CircleIndicator indicator;
    private Fab startFab;
    private GuidePagerAdapter pagerAdapter;

    /**
     * Comes from the "data_goto_home_activity" extra and is true when the extra is absent; it
     * drives onClick, onBackPressed and the finish animation.
     */
    private boolean gotoHome;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected int getFinishAnimationType() {
        // Returns -1 in place of the base class value only when the home screen is being opened.
        return gotoHome ? -1 : super.getFinishAnimationType();
    }

    @Override
    protected int getStatusBarColorResId() {
        return R.color.white;
    }

    @Override
    public void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        pagerAdapter = new GuidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the page count, so every guide page stays created while
        // swiping.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.addOnPageChangeListener(this);
        indicator.setViewPager(viewPager);

        startFab = (Fab) findViewById(R.id.fab_start);
        startFab.setIcon(IconUtils.getTintedIcon(R.drawable.vc_guide_start, R.color.white));
        startFab.setOnClickListener(this);
    }

    @Override
    public void readIntentExtras() {
        Intent intent = getIntent();
        // Defaults to true, so a caller must pass false explicitly to make the guide just close.
        gotoHome = intent.getBooleanExtra("data_goto_home_activity", true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_start:
                if (gotoHome) {
                    startActivityWithAnimation(new Intent(this, HomeActivity.class), 11);
                }
                // Finishes in both cases; without gotoHome this returns to whichever activity
                // opened the guide.
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Only the home-bound case goes through the base back handling; otherwise the guide just
        // closes.
        if (gotoHome) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position 2 is the last of the three pages, so the button is shown there and hidden again
        // when swiping back to page 0 or 1.
        if (position == 2) {
            FabAnimator.show(startFab);
        } else {
            FabAnimator.hide(startFab);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class GuidePagerAdapter extends PagerAdapter {

        /**
         * The three arrays are read in parallel by page position and getCount uses imageIds, so
         * all three must keep the same length.
         */
        private int[] titleIds = {R.string.guide_title_1, R.string.guide_title_2, R.string.guide_title_3};
        private int[] descIds = {R.string.guide_desc_1, R.string.guide_desc_2, R.string.guide_desc_3};
        private int[] imageIds = {R.drawable.img_guide_1, R.drawable.img_guide_2, R.drawable.img_guide_3};

        @Override
        public int getCount() {
            return imageIds.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(GuideActivity.this, R.layout.pageritem_guide, null);
            TextView titleView = (TextView) view.findViewById(R.id.textview_title);
            TextView descView = (TextView) view.findViewById(R.id.textview_desc);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageview_guide);
            titleView.setText(titleIds[position]);
            descView.setText(descIds[position]);
            // An Exception or Error while loading the image, such as running out of memory, is
            // printed, and the page still shows its title and text.
            try {
                imageView.setImageResource(imageIds[position]);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            // The same view is added to the container and returned as the page key, which
            // isViewFromObject matches by identity.
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
