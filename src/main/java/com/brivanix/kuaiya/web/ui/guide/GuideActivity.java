/*
 * A three-page onboarding pager. initView builds an adapter that inflates each page from parallel
 * title, description and image resource arrays, links a circle indicator to the pager, and
 * registers the activity as page-change and click listener. The floating button is animated in
 * only on the last page. Tapping it opens the home screen when the launching intent asked for
 * that, and then finishes. The gotoHome flag, read in parseIntent, also decides the back-press
 * path and the finish animation.
 */
package com.brivanix.kuaiya.web.ui.guide;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivanix.kuaiya.web.ui.home.HomeActivity;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.glide.GlideUtils;
import com.brivanix.kuaiya.ws.component.view.fab.Fab;

import com.brivanix.kuaiya.web.util.ui.ScreenUtil;

import com.brivanix.kuaiya.ws.base.anim.FabAnimator;
import lib.common.base.core.logic.drawable.DrawableLoader;

import me.relex.circleindicator.CircleIndicator;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private CircleIndicator indicator;
    private GuidePagerAdapter adapter;
    private Fab fab;
    /**
     * True unless the launcher passed false under "data_goto_home_activity", as HelpActivity does
     * when opening the guide from help.
     */
    private boolean gotoHome;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // the fab is only shown on the last page
        if (position == adapter.getCount() - 1) {
            FabAnimator.show(fab);
        } else {
            FabAnimator.hide(fab);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public int getLayoutId() {
        return 2131427365;
    }

    @Override
    protected int getStatusBarColorResId() {
        return 2131034527;
    }

    @Override
    protected int getFinishAnimationType() {
        // When the guide leads on to home, -1 is returned in place of the base class's choice.
        if (!gotoHome) {
            return super.getFinishAnimationType();
        } else {
            return -1;
        }
    }

    @Override
    public void parseIntent() {
        Intent intent = getIntent();
        // Defaults to true, so an intent without the extra behaves like a first launch that
        // continues to the home screen.
        gotoHome = intent.getBooleanExtra("data_goto_home_activity", true);
    }

    @Override
    public void initView() {
        viewPager = findViewById(2131231295);
        indicator = findViewById(2131230949);
        adapter = new GuidePagerAdapter();
        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps every page alive once created, so pages are not
        // torn down and rebuilt while swiping.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.addOnPageChangeListener(this);
        // Bound after the adapter is set so the indicator can size its dots to the adapter's page
        // count.
        indicator.setViewPager(viewPager);

        fab = findViewById(2131230866);
        fab.setIcon(DrawableLoader.getTintedDrawable(2131165615, 2131034527));
        // The activity handles the click; onClick matches the same id used to find the fab here.
        fab.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Opened from help (gotoHome false), back simply finishes; otherwise the base class's back
        // handling runs.
        if (gotoHome) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == 2131230866) {
            // Home is started only when requested, but the guide finishes either way so it is not
            // left behind in the back stack.
            if (gotoHome) {
                startActivityWithAnim(new Intent(this, HomeActivity.class), 11);
            }
            finish();
        }
    }

    /**
     * Pages are built from three parallel arrays indexed by position. getCount uses
     * imageIds.length, so all three arrays must keep the same length or setText would index past
     * the shorter ones.
     */
    private class GuidePagerAdapter extends PagerAdapter {

        private final int[] titleIds = new int[] {
                2131558791,
                2131558792,
                2131558793
        };

        private final int[] descIds = new int[] {
                2131558786,
                2131558787,
                2131558788
        };

        private final int[] imageIds = new int[] {
                2131165418,
                2131165419,
                2131165420
        };

        @Override
        public int getCount() {
            return imageIds.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page is keyed by its own root view, because instantiateItem returns the view it
            // added.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(GuideActivity.this, 2131427480, null);
            TextView title = view.findViewById(2131231251);
            TextView desc = view.findViewById(2131231201);
            ImageView imageView = view.findViewById(2131230918);

            title.setText(titleIds[position]);
            desc.setText(descIds[position]);

            try {
                // The image is sized to the full screen width and 70% of the height below the
                // status bar. For example, a 1920 px screen with a 60 px status bar gives (1920 -
                // 60) * 0.7 = 1302 px after the int cast.
                GlideUtils.loadSizedResourceInto(GuideActivity.this,
                        ScreenUtil.getInstance().screenWidth,
                        (int) ((ScreenUtil.getInstance().screenHeight - ScreenUtil.getInstance()
                                .getStatusBarHeight()) * 0.7f), imageIds[position], imageView);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            // The page must be added to the container before it is returned, as PagerAdapter
            // expects.
            container.addView(view);
            return view;
        }
    }
}
