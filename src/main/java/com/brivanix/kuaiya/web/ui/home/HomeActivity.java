/*
 * Main home screen with three tabs, indices 0 to 2, whose fragments are created lazily or
 * recovered by tag and swapped by detach and attach into fl_container. Tab 1 is the default and
 * the target of the back-press fallback. A back press first closes the link panel, then lets the
 * current tab's fragment consume it, and then falls back to an ad dialog or a switch to tab 1.
 * After that it shows an exit dialog when linked, or uses the double-press exit. The activity also
 * listens for inbox transfer, file receive, camera and language events, and on the first run in a
 * right-to-left layout it shows a welcome dialog after 1.5 s.
 */
package com.brivanix.kuaiya.web.ui.home;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.application.AdMobHelper;
import com.brivanix.kuaiya.web.ui.inbox.InboxFragment;
import com.brivanix.kuaiya.web.ui.link.LinkCallback;
import com.brivanix.kuaiya.web.ui.mine.MineFragment;
import com.brivanix.kuaiya.web.ui.multiLanguage.LanguageChangeNotifier;
import com.brivanix.kuaiya.web.ui.send.SendFragment;
import com.brivanix.kuaiya.web.ui.view.admob.dialog.AdDialog;
import com.brivanix.kuaiya.web.ui.view.homeTabView.HomeTabListener;
import com.brivanix.kuaiya.web.ui.view.homeTabView.HomeTabView;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.dialog.base.BaseWrapperDialog;
import com.brivanix.kuaiya.ws.component.fragment.FragmentCallback;

import i.a.a.a.b.q.c.cache.ExpressAdCache;
import i.a.a.a.b.q.c.nativead.BaseNativeAd;
import i.a.a.a.b.q.c.nativead.multi.TimedNativeAdLoader;
import common.base.lib.app.module.transfer.inbox.receive.InboxTransferManager;
import lib.common.base.core.logic.manager.inbox.notify.FileReceiveNotifier;
import shared.common.base.core.app.data.event.transfer.OpenCameraEvent;
import app.settings.AppSettings;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;
import app.layout.RtlUtils;
import com.brivanix.kuaiya.web.util.fragment.FragmentUtils;

public class HomeActivity extends BaseHomeActivity implements LinkCallback {

    /**
     * -1 means no tab was restored, and setupTabView then selects tab 1.
     */
    private int savedTab = -1;
    private HomeTabView tabView;
    private InboxFragment inboxFragment;
    private SendFragment sendFragment;
    private MineFragment mineFragment;
    /**
     * Its callbacks are cleared in onDestroy before super.onDestroy, because the base onDestroy
     * ends the process.
     */
    private final Handler welcomeHandler = new Handler();

    /**
     * The indices match getTabTag; any other index gives null.
     */
    private Fragment getTabFragment(int tabIndex) {
        switch (tabIndex) {
            case 0:
                ensureInboxFragment();
                return inboxFragment;
            case 1:
                ensureSendFragment();
                return sendFragment;
            case 2:
                ensureMineFragment();
                return mineFragment;
        }
        return null;
    }

    @Override
    public int getLayoutId() {
        return 2131427367;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate, so a recreated activity reopens on the same tab.
        outState.putInt("saved_state_key_tab", tabView.getCurrentTab());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Read before super.onCreate, ahead of any base-class setup.
            savedTab = savedInstanceState.getInt("saved_state_key_tab", -1);
        }
        super.onCreate(savedInstanceState);
        // The first-run flag is cleared immediately, so the dialog is scheduled at most once even
        // if the screen closes within 1.5 s.
        if (AppSettings.getInstance().isFirstRun() && RtlUtils.isRtl()) {
            welcomeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showWelcomeDialog();
                }
            },1500);
            AppSettings.getInstance().setFirstRun(false);
        }
    }

    @Override
    public void initView() {
        super.initView();
        setupTabView();
    }

    // Outside the send tab, back shows a loaded ad dialog or jumps to the send tab instead of leaving
    private boolean showAdIfNeeded() {
        // Returns false on tab 1 or when ads are disabled, so handleBackFallback moves on to the
        // exit dialog or the double-press exit.
        if (AdMobHelper.Companion.isAdEnabled() && tabView.getCurrentTab() != 1) {
            ExpressAdCache expressAdCache = ExpressAdCache.getInstance();
            TimedNativeAdLoader adCacheLoader = expressAdCache.getAd(0);
            // No ad yet: a load is started for next time and the user goes to the send tab now.
            boolean needLoad = !adCacheLoader.hasLoaded();
            if (needLoad) {
                adCacheLoader.loadAd();
            }
            // A video ad, or no current ad, leads to tab 1 instead of the dialog. Either branch
            // returns true, so this press never reaches the exit paths, and the next press from
            // tab 1 does.
            if (!needLoad && adCacheLoader.getCurrentAd() != null && !BaseNativeAd.isVideoAd(adCacheLoader.getCurrentAd())) {
                showAdDialog();
            } else {
                tabView.selectTabIndex(1);
            }
            return true;
        }
        return false;
    }

    private void showAdDialog() {
        AdDialog.Builder adBuilder = new AdDialog.Builder(this);
        // The dialog's exit goes straight to the base back handling and skips the double-press
        // window.
        adBuilder.setExitListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPressSafely();
            }
        });
        adBuilder.show();
    }

    /**
     * Order: ad or tab-1 redirect first, then the confirmation dialog while a link exists,
     * otherwise the two-press exit.
     */
    private void handleBackFallback() {
        if (!showAdIfNeeded()) {
            if (LinkManager.getInstance().isLinked()) {
                showExitDialog();
            } else {
                exitOnDoubleBack();
            }
        }
    }

    private void showWelcomeDialog() {
        BaseWrapperDialog.WrapperBuilder builder = new BaseWrapperDialog.WrapperBuilder(this);
        builder.setTitle(2131558685);
        builder.setMiddleButton(2131558680, null);
        // Not cancelable, so only the middle button closes it; that button has a null listener.
        builder.setCancelable(false);
        builder.setContentLayout(2131427483);
        builder.showDialog();
    }

    @Override
    public void onBackPressed() {
        // An open link panel takes the back press before the tabs do.
        if (linkShowing) {
            dismissLinkIfShown();
            return;
        }
        int tab = tabView.getCurrentTab();
        Fragment fragment = getTabFragment(tab);
        if (fragment instanceof FragmentCallback) {
            // A fragment that returns true has consumed the press, and nothing else happens.
            if (!((FragmentCallback) fragment).onBackPressed()) handleBackFallback();
        } else {
            handleBackFallback();
        }
    }

    private void setupTabView() {
        tabView = findViewById(R.id.home_tab_view);
        tabView.setOnTabClickListener(new HomeTabListener() {
            @Override
            public void scrollTo(int selectedIndex, int previousIndex) {
                switchTab(selectedIndex, previousIndex);
            }

            @Override
            public void reset() {
                // Shows the link panel through the GPS check; this does nothing while the panel is
                // already up.
                checkGpsAndShowLink();

            }
        });
        // Example: a fresh start has savedTab -1 and opens tab 1, while a restore with 2 opens tab
        // 2.
        tabView.selectTabIndex(savedTab == -1 ? 1 : savedTab);
    }

    @Override
    protected void initListener() {
        super.initListener();
        getEventListenerProxy().register(InboxTransferManager.getInstance(), new InboxTransferManager.ProgressStartListener() {

            @Override
            public void onProgressStart(String name, long size, String id) {
                // Records the pending transfer only until inboxFragment is set; after that this
                // listener does nothing.
                if (inboxFragment == null) {
                    InboxFragment.setPending(name, size, id);
                }
            }
        });
        getEventListenerProxy().register(FileReceiveNotifier.getInstance(), new FileReceiveNotifier.FileReceiveListener() {
            @Override
            public void onFileReceived(String path, boolean completed) {
                // A finished (or broken off) transfer is no longer pending.
                if (inboxFragment == null) {
                    // Only pending entries that were recorded before the fragment existed are
                    // cleared here.
                    InboxFragment.clearPending(path);
                }
            }
        });
        getEventListenerProxy().register(OpenCameraEvent.getInstance(), new OpenCameraEvent.Listener() {
            @Override
            public void onOpenCamera(boolean isGroup) {
                // Tab 2 is selected only when home is on top, but openCamera is called either way.
                if (ActivityTracker.getTopActivity().getClass() == HomeActivity.class) {
                    tabView.selectTabIndex(2);
                }
                openCamera();
            }
        });
        getEventListenerProxy().register(LanguageChangeNotifier.getInstance(), new LanguageChangeNotifier.LanguageChangeListener() {
            @Override
            public void onLanguageChanged(boolean needApply) {
                try {
                    if (needApply) {
                        // The tab titles are still updated in the same call after restartActivity.
                        restartActivity();
                    }
                    tabView.updateTabTitles();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Synchronized on the activity. The previous tab is detached, then the selected one is
     * attached under its tag so that the ensure methods can find it after recreation.
     */
    protected synchronized void switchTab(int selectedIndex, int previousIndex) {
        try {
            FragmentUtils.detach(getSupportFragmentManager(), getTabFragment(previousIndex), 7);
            FragmentUtils.attach(getSupportFragmentManager(), R.id.fl_container, getTabFragment(selectedIndex), 3, getTabTag(selectedIndex));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private String getTabTag(int tabPosition) {
        switch (tabPosition) {
            case 0:
                return "InboxFragment";
            case 1:
                return "SendFragment";
            case 2:
                return "MineFragment";
        }
        // An unknown index gets an empty tag.
        return "";
    }

    @Override
    protected void onDestroy() {
        welcomeHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void showLinkFragment() {
        FragmentUtils.attach(getSupportFragmentManager(), R.id.fl_link, getLinkFragment(), 1, "LinkFragment");
        // Set only after attach returns, so if attach throws, the flag stays false.
        linkShowing = true;
    }

    @Override
    protected void removeLinkFragment() {
        FragmentUtils.detach(getSupportFragmentManager(), getLinkFragment(), 5);
    }

    /**
     * True only when tab 1 is current and the link panel is not shown. When the field is null it
     * looks the panel up by tag without creating one.
     */
    public boolean isSendTabShowing() {
        Fragment fragment = linkFragment;
        if (fragment == null) {
            fragment = getSupportFragmentManager().findFragmentByTag("LinkFragment");
        }
        return tabView.getCurrentTab() == 1 && !FragmentUtils.isShown(fragment);
    }

    /**
     * The three ensure methods share a lookup-then-create pattern, and their tags must match
     * getTabTag or restored fragments would be duplicated.
     */
    private void ensureInboxFragment() {
        if (inboxFragment == null) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("InboxFragment");
            if (fragment == null) {
                inboxFragment = new InboxFragment();
            } else {
                inboxFragment = (InboxFragment) fragment;
            }
        }
    }

    private void ensureSendFragment() {
        if (sendFragment == null) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("SendFragment");
            if (fragment == null) {
                sendFragment = new SendFragment();
            } else {
                sendFragment = (SendFragment) fragment;
            }
        }
    }

    private void ensureMineFragment() {
        if (mineFragment == null) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("MineFragment");
            if (fragment == null) {
                mineFragment = new MineFragment();
            } else {
                mineFragment = (MineFragment) fragment;
            }
        }
    }

    @Override
    protected void refreshLinkState(boolean show) {
        super.refreshLinkState(show);
        tabView.applyThemeState(show);
    }
}
