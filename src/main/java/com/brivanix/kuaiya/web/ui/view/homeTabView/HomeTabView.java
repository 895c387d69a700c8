/*
 * A bottom tab bar with three TabViews indexed 0, 1 and 2, a floating action button, and an
 * overlay frame that is visible only while tab 1 is current. Taps reach switchTab through onClick,
 * which reports the move to the HomeTabListener, moves the selected flag, starts the current tab's
 * animated icon and toggles the overlay; a tap on the overlay calls the listener's reset instead.
 * Icons, text colors and the button's look all come from one TabDrawableFactory, and
 * applyThemeState rebuilds them for a boolean mode flag. currentTab starts at -1, so no tab is
 * current until the first switch.
 */
package com.brivanix.kuaiya.web.ui.view.homeTabView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;
import com.brivanix.kuaiya.ws.component.view.fab.Fab;
import com.brivanix.kuaiya.web.ui.view.tabview.TabView;
import lib.base.core.common.kit.system.PackageHelper;
import com.brivanix.kuaiya.ws.base.anim.AnimationCallback;
import com.brivanix.kuaiya.ws.base.anim.FabAnimator;

public class HomeTabView extends ConstraintLayout implements View.OnClickListener {
    private Fab actionFab;
    /**
     * One factory serves this view for its whole life; it caches the animated drawables, so the
     * instance started here is the one placed in the tab icons.
     */
    private TabDrawableFactory drawableFactory = new TabDrawableFactory();
    private TabView firstTabView;
    private TabView lastTabView;
    /**
     * Time of the last accepted switch; it starts at 0, so the first tap always passes the 200 ms
     * check in switchTab.
     */
    private long lastSwitchTime;
    private TabView middleTabView;
    private FrameLayout overlayLayout;
    private HomeTabListener tabClickListener;
    private int currentTab = -1;

    public HomeTabView(Context context) {
        this(context, null);
    }

    /**
     * On tab 1 the button is hidden, restyled and shown again through animateFab; on any other
     * tab, including -1 before the first switch, it is restyled in place.
     */
    private void refreshFab(boolean isZapya) {
        if (this.currentTab == 1) {
            animateFab(isZapya);
        } else {
            this.drawableFactory.updateFab(this.actionFab, isZapya);
        }
    }

    /**
     * Tabs 0 and 2 get factory icons that depend on the device's low-memory status as well as the
     * flag, tab 1 gets the indicator icon, and all three share one text color list.
     */
    private void refreshTabIcons(boolean isZapya) {
        this.firstTabView.setImage(this.drawableFactory.getTabIcon(getContext(), isZapya));
        this.firstTabView.setTitleColor(this.drawableFactory.getTabTextColor(isZapya));
        this.middleTabView.setImage(this.drawableFactory.getIndicatorIcon(isZapya));
        this.middleTabView.setTitleColor(this.drawableFactory.getTabTextColor(isZapya));
        this.lastTabView.setImage(this.drawableFactory.getTabIconAlt(getContext(), isZapya));
        this.lastTabView.setTitleColor(this.drawableFactory.getTabTextColor(isZapya));
    }

    /**
     * Only tabs 0 and 2 have animated icons; tab 1 and -1 return null. The drawable is chosen by
     * the link state (LinkManager), not by a caller's flag.
     */
    private AnimatedVectorDrawableCompat getCurrentAVD() {
        int tab = this.currentTab;
        if (tab == 0) {
            return this.drawableFactory.getTabAvd(getContext(), LinkManager.getInstance().isLinked());
        }
        if (tab != 2) {
            return null;
        }
        return this.drawableFactory.getAltTabAvd(getContext(), LinkManager.getInstance().isLinked());
    }

    private TabView getCurrentTabView() {
        int tab = this.currentTab;
        if (tab == 0) {
            return this.firstTabView;
        }
        if (tab == 1) {
            return this.middleTabView;
        }
        if (tab != 2) {
            return null;
        }
        return this.lastTabView;
    }

    public int getCurrentTab() {
        return this.currentTab;
    }

    @Override
    public void onClick(View view) {
        // The overlay id is tested first; the three tab ids map to indices 0, 2 and 1, so the
        // middle view's id selects tab 1, and any other id is ignored.
        int id = view.getId();
        if (id != 2131231028) {
            switch (id) {
                case 2131231163:
                    switchTab(0);
                    return;
                case 2131231164:
                    switchTab(2);
                    return;
                case 2131231165:
                    switchTab(1);
                    return;
                default:
                    return;
            }
        } else {
            HomeTabListener homeTabListener = this.tabClickListener;
            if (homeTabListener != null) {
                homeTabListener.reset();
            }
        }
    }

    public void setOnTabClickListener(HomeTabListener homeTabListener) {
        this.tabClickListener = homeTabListener;
    }

    public HomeTabView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * The views must be found before updateFab and refreshTabIcons, which dereference them;
     * everything starts in the false mode with no tab selected.
     */
    private void initViews(Context context) {
        inflate(context, 2131427500, this);
        this.firstTabView = (TabView) findViewById(2131231163);
        this.firstTabView.setOnClickListener(this);
        this.middleTabView = (TabView) findViewById(2131231165);
        this.middleTabView.setOnClickListener(this);
        this.middleTabView.setImage(this.drawableFactory.getIndicatorIcon(false));
        this.lastTabView = (TabView) findViewById(2131231164);
        this.lastTabView.setOnClickListener(this);
        this.overlayLayout = (FrameLayout) findViewById(2131231028);
        this.overlayLayout.setOnClickListener(this);
        this.actionFab = (Fab) findViewById(2131230858);
        this.drawableFactory.updateFab(this.actionFab, false);
        refreshTabIcons(false);
    }

    public void selectTabIndex(int index) {
        switchTab(index);
    }

    public HomeTabView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews(context);
    }

    /**
     * The icon and background swap happens in the hide callback, only after the hide animation
     * ends; the button is then shown again and made non-clickable.
     */
    private void animateFab(boolean isZapya) {
        FabAnimator.hide(this.actionFab, new AnimationCallback() {
            @Override
            public void onAnimationEnd() {
                HomeTabView.this.drawableFactory.updateFab(HomeTabView.this.actionFab, isZapya);
                FabAnimator.show(HomeTabView.this.actionFab);
                HomeTabView.this.actionFab.setClickable(false);
            }
        });
    }

    /**
     * Does nothing for tabs 1 and -1, which have no animated icon, and leaves an animation that is
     * still running alone instead of restarting it.
     */
    private void startAvdAnimation() {
        AnimatedVectorDrawableCompat currentAVD = getCurrentAVD();
        if (currentAVD != null && !currentAVD.isRunning()) {
            currentAVD.start();
        }
    }

    private void switchTab(int tab) {
        // Ignores taps on the current tab and taps within 200 ms of the last switch
        if (this.currentTab != tab && System.currentTimeMillis() - this.lastSwitchTime >= 200) {
            this.lastSwitchTime = System.currentTimeMillis();
            HomeTabListener homeTabListener = this.tabClickListener;
            if (homeTabListener != null) {
                // The listener is called before currentTab changes, so it receives the target and
                // the old index; on the first switch the old index is -1.
                homeTabListener.scrollTo(tab, this.currentTab);
            }
            // getCurrentTabView is null while currentTab is -1, so the first switch has nothing to
            // deselect.
            if (getCurrentTabView() != null) {
                getCurrentTabView().setSelected(false);
            }
            this.currentTab = tab;
            getCurrentTabView().setSelected(true);
            // Low-memory devices get static icons from the factory, so no animation is started
            // there.
            if (!PackageHelper.isLowMemoryDevice(getContext())) {
                startAvdAnimation();
            }
            // Tab 1 shows the overlay and hides the middle tab's own image and title; any other
            // tab sets the overlay INVISIBLE, so it keeps its space, and restores them.
            if (this.currentTab == 1) {
                this.overlayLayout.setVisibility(View.VISIBLE);
                this.middleTabView.hideImageView();
                this.middleTabView.hideTitle();
                return;
            }
            this.overlayLayout.setVisibility(View.INVISIBLE);
            this.middleTabView.showImageView();
            this.middleTabView.showTitle();
        }
    }

    /**
     * Unlike switchTab, this starts the current tab's animation without the low-memory check.
     */
    public void applyThemeState(boolean isZapya) {
        refreshTabIcons(isZapya);
        refreshFab(isZapya);
        startAvdAnimation();
    }

    public void updateTabTitles() {
        this.firstTabView.setTitle(2131558572);
        this.middleTabView.setTitle(2131558654);
        this.lastTabView.setTitle(2131558578);
    }
}
