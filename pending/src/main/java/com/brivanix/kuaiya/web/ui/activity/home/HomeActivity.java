/*
 * Main screen with three tabs (inbox, send, mine), a link overlay fragment and a floating link
 * button. Tab clicks go through selectTab, which detaches the shown fragment and attaches the
 * chosen one; fragments are found again from the fragment manager by tag or created on first use.
 * Listeners registered on the event proxy react to link state, uploads, inbox changes, remote
 * camera requests and language changes. Back presses pass through the link overlay, the current
 * fragment, a break-link dialog and a double-press check, in that order. Destroying the activity
 * runs cleanup and then ends the process.
 */
package com.brivanix.kuaiya.web.ui.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.cleanup.AppExitCleaner;
import com.brivanix.kuaiya.web.ui.activity.camera.CameraActivity;
import com.brivanix.kuaiya.web.ui.activity.inbox.InboxFragment;
import com.brivanix.kuaiya.web.ui.activity.link.LinkFragment;
import com.brivanix.kuaiya.web.ui.activity.link.LinkNavigator;
import com.brivanix.kuaiya.web.ui.activity.link.linkandsend.LinkAndSendActivity;
import com.brivanix.kuaiya.web.ui.activity.message.MessageActivity;
import com.brivanix.kuaiya.web.ui.activity.mine.MineFragment;
import com.brivanix.kuaiya.web.ui.activity.send.SendFragment;
import com.brivanix.kuaiya.web.ui.activity.send.media.SendMediaActivity;
import com.brivanix.kuaiya.ws.base.activity.ActivityValidator;
import com.brivanix.kuaiya.ws.base.anim.AnimationCallback;
import com.brivanix.kuaiya.ws.base.anim.FabAnimator;
import com.brivanix.kuaiya.ws.base.fragment.FragmentStateUtil;
import com.brivanix.kuaiya.ws.base.intent.EmailSender;
import com.brivanix.kuaiya.ws.base.thread.handler.ActivityHandler;
import com.brivanix.kuaiya.ws.component.activity.ActivityStack;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.fragment.Refreshable;
import com.brivanix.kuaiya.ws.component.icon.IconState;
import com.brivanix.kuaiya.ws.component.icon.IconUtils;
import com.brivanix.kuaiya.ws.component.multilanguage.LanguageManager;
import com.brivanix.kuaiya.ws.component.update.UpdateManager;
import com.brivanix.kuaiya.ws.component.view.fab.Fab;
import com.brivanix.kuaiya.ws.component.view.tabview.TabView;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.inbox.InboxChangeKeys;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.link.LinkStateKeys;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.remote.RemoteCameraController;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.remote.UploadingFileKeys;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;
import com.umeng.analytics.MobclickAgent;

public class HomeActivity extends BaseActivity implements LinkFragment.ExitListener {
    /**
     * Message code for HomeHandler; it is posted 500 ms after a link is established and hides the
     * link overlay.
     */
    private static final int HANDLER_MSG_HIDE_LINK_PAGE = 0;
    /**
     * Minimum gap in milliseconds between two tab switches; selectTab ignores requests that come
     * sooner.
     */
    private static final int TAB_ANIM_DURATION = 200;
    /**
     * Window in milliseconds within which a second back press exits instead of showing the toast
     * again.
     */
    private static final long DOUBLE_TAP_EXIT_INTERVAL = 2500;

    /**
     * Value of currentTab before any tab is selected, and of savedTab when no state was restored.
     */
    private static final int TAB_INDEX_INVALID = -1;
    private static final int TAB_INDEX_INBOX = 0;
    private static final int TAB_INDEX_SEND = 1;
    private static final int TAB_INDEX_MINE = 2;

    private final String inboxTag = InboxFragment.class.getSimpleName();
    private final String sendTag = SendFragment.class.getSimpleName();
    private final String mineTag = MineFragment.class.getSimpleName();
    private final String linkTag = LinkFragment.class.getSimpleName();

    private TabView inboxTab;
    private TabView sendTab;
    private TabView mineTab;
    private FrameLayout linkTab;
    private Fab linkFab;

    private InboxFragment inboxFragment;
    private SendFragment sendFragment;
    private MineFragment mineFragment;
    private LinkFragment linkFragment;
    /**
     * Tracks whether the link fragment is attached, so that show and hide each run only once per
     * transition.
     */
    private boolean linkFragmentShown;

    private HomeHandler handler;

    /**
     * Index of the tab on screen; getCurrentTab, getCurrentFragment and getCurrentFragmentTag all
     * switch on it.
     */
    private int currentTab = TAB_INDEX_INVALID;
    /**
     * Tab index read from the saved instance state; onDataReady selects it instead of the send tab
     * when it is valid.
     */
    private int savedTab = TAB_INDEX_INVALID;
    /**
     * Time of the last accepted tab switch, used for the TAB_ANIM_DURATION throttle.
     */
    private long lastTabSwitchTime;
    /**
     * Time of the last back press that showed the exit toast; 0 means no such press yet.
     */
    private long lastBackPressTime = 0L;
    /**
     * Toast from the first back press, kept so it can be cancelled when the second press exits.
     */
    private Toast toast;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected int getFinishAnimationType() {
        return 23;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers this activity on the shared stack, which the remote camera listener later
        // queries with getTop.
        ActivityStack.push((Activity) this);

        if (savedInstanceState != null) {
            // The tab index is read before super.onCreate runs; onSaveInstanceState wrote it under
            // the same key.
            savedTab = savedInstanceState.getInt("saved_state_key_tab", TAB_INDEX_INVALID);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the visible tab so that a recreated activity returns to it.
        outState.putInt("saved_state_key_tab", currentTab);
    }

    @Override
    public void onIntentAvailable() {
        // Handles the intent the activity was started with; onNewIntent sends later intents
        // through the same handleIntent path.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Routes share and view intents to other activities. ACTION_SEND and ACTION_SEND_MULTIPLE with
     * type text/plain go to MessageActivity, and other types go to LinkAndSendActivity; both copy
     * the action and any extras. ACTION_VIEW goes to SendMediaActivity with the intent data. A
     * null intent is ignored, and any Exception or Error is caught and printed.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            try {
                if (EmailSender.matchesAction(intent, Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE)) {
                    String dataType = intent.getType();
                    if ("text/plain".equals(dataType)) {
                        Intent sendIntent = new Intent(this, MessageActivity.class);
                        sendIntent.setAction(intent.getAction());
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            sendIntent.putExtras(extras);
                        }
                        startActivityWithAnim(sendIntent, 12);
                    } else {
                        Intent sendIntent = new Intent(this, LinkAndSendActivity.class);
                        sendIntent.setAction(intent.getAction());
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            sendIntent.putExtras(extras);
                        }
                        startActivityWithAnim(sendIntent, 12);
                    }
                } else if (EmailSender.matchesAction(intent, Intent.ACTION_VIEW)) {
                    Intent sendIntent = new Intent(this, SendMediaActivity.class);
                    sendIntent.setAction(intent.getAction());
                    sendIntent.setData(intent.getData());
                    // The extra "intent_data_send_pos" is given the value 7 for the receiving
                    // activity.
                    sendIntent.putExtra("intent_data_send_pos", 7);
                    startActivityWithAnim(sendIntent, 11);
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLayoutReady() {
        super.onLayoutReady();
        initViews();
    }

    /**
     * Looks up the tab views and sets each as a click target of this activity. Each tab gets a
     * drawable with blue_500 for the selected and pressed states and black_600 for the entry with
     * no states. The floating link button starts with the link-start icon.
     */
    private void initViews() {
        inboxTab = (TabView) findViewById(R.id.tabview_inbox);
        inboxTab.setOnClickListener(this);
        IconState[] inboxIconStates = new IconState[] {
                new IconState(R.drawable.vc_home_tab_inbox, R.color.blue_500, new int[] {android.R.attr.state_selected}),
                new IconState(R.drawable.vc_home_tab_inbox, R.color.blue_500, new int[] {android.R.attr.state_pressed}),
                new IconState(R.drawable.vc_home_tab_inbox, R.color.black_600, new int[] {})};
        Drawable inboxStateList = IconUtils.createStateList(inboxIconStates);
        inboxTab.setImage(inboxStateList);

        sendTab = (TabView) findViewById(R.id.tabview_send);
        sendTab.setOnClickListener(this);
        IconState[] sendIconStates = new IconState[] {
                new IconState(R.drawable.vc_home_tab_send, R.color.blue_500, new int[] {android.R.attr.state_selected}),
                new IconState(R.drawable.vc_home_tab_send, R.color.blue_500, new int[] {android.R.attr.state_pressed}),
                new IconState(R.drawable.vc_home_tab_send, R.color.black_600, new int[] {})};
        Drawable sendStateList = IconUtils.createStateList(sendIconStates);
        sendTab.setImage(sendStateList);

        mineTab = (TabView) findViewById(R.id.tabview_mine);
        mineTab.setOnClickListener(this);
        IconState[] mineIconStates = new IconState[] {
                new IconState(R.drawable.vc_home_tab_mine, R.color.blue_500, new int[] {android.R.attr.state_selected}),
                new IconState(R.drawable.vc_home_tab_mine, R.color.blue_500, new int[] {android.R.attr.state_pressed}),
                new IconState(R.drawable.vc_home_tab_mine, R.color.black_600, new int[] {})};
        Drawable mineStateList = IconUtils.createStateList(mineIconStates);
        mineTab.setImage(mineStateList);

        linkTab = (FrameLayout) findViewById(R.id.layout_link_tab);
        linkTab.setOnClickListener(this);

        linkFab = (Fab) findViewById(R.id.fab_link);
        linkFab.setIcon(getLinkStartDrawable());
    }

    private Drawable getLinkStartDrawable() {
        return IconUtils.createIconDrawable(R.drawable.vc_link_start, R.color.white);
    }

    private Drawable getLinkSuccessDrawable() {
        return IconUtils.createIconDrawable(R.drawable.vc_comm_single_select, R.color.white);
    }

    @Override
    public void onDataReady() {
        super.onDataReady();
        // Restores the saved tab, or opens the send tab when nothing was saved.
        selectTab(savedTab != TAB_INDEX_INVALID ? savedTab : TAB_INDEX_SEND);

        // The handler is created here; the link state listener posts its delayed hide message
        // through this field.
        handler = new HomeHandler(this);

        // Resolves the link fragment ahead of time, so a fragment the manager restored under
        // linkTag is reused and not duplicated.
        ensureLinkFragment();
        UpdateManager.getInstance().checkUpdate(this, false, null);
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();

        // On a link state change, the floating button is updated first, then the link activity is
        // opened if a link now exists.
        getEventListenerProxy().register(LinkStateKeys.getKey(), new LinkStateKeys.LinkStateListener() {
            @Override
            public void onLinkStateChanged(boolean linked) {
                dispatchLinkState(linked);
                openLinkPage(linked);
                if (linked) {
                    // close the link page shortly after a link is established
                    handler.sendEmptyMessageDelayed(HANDLER_MSG_HIDE_LINK_PAGE, 500L);
                }
            }

            private void dispatchLinkState(boolean linked) {
                // The button is animated only when the send tab is visible, because that is the
                // only tab where linkTab is shown; on other tabs its look is updated directly.
                if (currentTab == TAB_INDEX_SEND) {
                    animateFabThenUpdate(linked);
                } else {
                    updateFabAppearance(linked);
                }
            }

            private void animateFabThenUpdate(final boolean linked) {
                // Once the animation ends, the new background and icon are set, the button is
                // shown again and made non-clickable.
                FabAnimator.animate(linkFab, new AnimationCallback() {
                    @Override
                    public void onAnimationEnd() {
                        updateFabAppearance(linked);
                        FabAnimator.show(linkFab);
                        linkFab.setClickable(false);
                    }
                });
            }

            private void updateFabAppearance(boolean linked) {
                // The background is green when linked and blue otherwise, and the icon is the
                // success check or the link-start icon to match.
                linkFab.setIconBg(linked ? R.drawable.fab_green_bg : R.drawable.fab_blue_bg);
                if (linked) {
                    linkFab.setIcon(getLinkSuccessDrawable());
                } else {
                    linkFab.setIcon(getLinkStartDrawable());
                }
            }

            private void openLinkPage(boolean linked) {
                if (linked) {
                    LinkNavigator.openLinkActivity(HomeActivity.this);
                }
            }
        });

        getEventListenerProxy().register(UploadingFileKeys.getKey(), new UploadingFileKeys.UploadingFileListener() {
            @Override
            public void onUploadingFile(String path, long total, String hash) {
                // While no inbox fragment exists in this activity, the upload is recorded through
                // the static InboxFragment method.
                if (inboxFragment == null) {
                    InboxFragment.setUploadingFile(path, total, hash);
                }
            }
        });

        getEventListenerProxy().register(InboxChangeKeys.getKey(), new InboxChangeKeys.InboxChangeListener() {
            @Override
            public void onInboxChanged(String hash, boolean deleted) {
                // While no inbox fragment exists, the static method clears the uploading record
                // for the given hash.
                if (inboxFragment == null) {
                    InboxFragment.unSetUploadingFile(hash);
                }
            }
        });

        getEventListenerProxy().register(RemoteCameraController.getKey(), new RemoteCameraController.RemoteCameraListener() {
            @Override
            public void onCameraRequested(boolean fromNotification) {
                // The mine tab is selected only when this activity is on top. The camera is
                // started from whatever activity is at the top of the stack, so it also opens over
                // other screens.
                if (ActivityStack.getTop().getClass() == HomeActivity.class) {
                    selectTab(TAB_INDEX_MINE);
                }
                Intent intent = new Intent(HomeActivity.this, CameraActivity.class);
                ActivityStack.getTop().startActivityWithAnim(intent, 11);
            }
        });

        getEventListenerProxy().register(LanguageManager.getKey(), new LanguageManager.LanguageListener() {
            @Override
            public void onLanguageChanged() {
                // Titles are set again from their resource ids, so the tabs show text for the new
                // language.
                inboxTab.setTitle(R.string.comm_inbox);
                sendTab.setTitle(R.string.comm_send);
                mineTab.setTitle(R.string.mine_title);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Order of handling: an open link overlay is closed first. Otherwise a Refreshable
        // fragment may consume the press by returning true. Only if neither happens does
        // handleBackPress decide between the break-link dialog and the double-press exit.
        if (linkFragmentShown) {
            hideLinkFragment();
        } else {
            Fragment currentFragment = getCurrentFragment();
            if (currentFragment instanceof Refreshable) {
                if (!((Refreshable) currentFragment).onBackPressed()) {
                    handleBackPress();
                }
            } else {
                handleBackPress();
            }
        }
    }

    private void handleBackPress() {
        // While a link is active, leaving needs an explicit confirmation; the dialog's confirm
        // button calls exitActivity, and cancel has no listener.
        if (LinkManager.getInstance().isLinked()) {
            showBreakLinkDialog();
        } else {
            handleDoubleTapExit();
        }
    }

    private void showBreakLinkDialog() {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(this);
        builder.setTitle(R.string.comm_exit);
        builder.setMessage(R.string.home_break_link_and_exit);
        builder.setNegativeButton(R.string.comm_cancel, null);
        builder.setPositiveButton(R.string.comm_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    private void handleDoubleTapExit() {
        // Example: the first press at t=10000 shows the toast and stores 10000. A second press at
        // t=11200 gives 1200 < 2500, so the toast is cancelled and the activity exits. A press at
        // t=13000 instead shows the toast again and stores the new time. The != 0 check makes sure
        // the very first press never exits.
        if (System.currentTimeMillis() - lastBackPressTime < DOUBLE_TAP_EXIT_INTERVAL &&
                lastBackPressTime != 0L) {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
            exitActivity();
        } else {
            try {
                toast = Toast.makeText(getApplicationContext(), R.string.home_press_again_to_exit, Toast.LENGTH_SHORT);
                toast.show();
                lastBackPressTime = System.currentTimeMillis();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    private void exitActivity() {
        try {
            // This calls the superclass back handling, so it skips this class's onBackPressed
            // override and does not loop through the link, fragment and dialog checks again.
            // Failures are caught and printed.
            super.onBackPressed();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // After super.onDestroy, cleanup runs and System.exit(0) then ends the whole process, not
        // just this activity.
        new AppExitCleaner().clean();

        MobclickAgent.c(this);
        System.exit(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tabview_inbox:
                selectTab(TAB_INDEX_INBOX);
                break;

            case R.id.tabview_send:
                selectTab(TAB_INDEX_SEND);
                break;

            case R.id.tabview_mine:
                selectTab(TAB_INDEX_MINE);
                break;

            case R.id.layout_link_tab:
                showLinkFragment();
                break;

            default:
                break;
        }
    }

    /**
     * Does nothing if the index is already selected or if less than TAB_ANIM_DURATION ms have
     * passed since the last switch. For example, after a switch at t=1000, a request at t=1150 is
     * dropped and one at t=1250 goes through. The old fragment is detached and its tab deselected
     * before currentTab changes, because getCurrentFragment and getCurrentTab read currentTab.
     */
    private synchronized void selectTab(int index) {
        try {
            if (currentTab == index) {
                return;
            }
            if (System.currentTimeMillis() - lastTabSwitchTime < TAB_ANIM_DURATION) {
                return;
            }
            lastTabSwitchTime = System.currentTimeMillis();
            FragmentStateUtil.detach(getSupportFragmentManager(), getCurrentFragment(), 5);
            // On the first call currentTab is TAB_INDEX_INVALID, so no tab is deselected here.
            if (getCurrentTab() != null) {
                getCurrentTab().setSelected(false);
            }
            currentTab = index;
            getCurrentTab().setSelected(true);
            // On the send tab the link button area takes the send tab's place, so the send tab's
            // own icon and title are hidden; other tabs hide the link area and show them again.
            if (currentTab == TAB_INDEX_SEND) {
                linkTab.setVisibility(View.VISIBLE);
                sendTab.hideImageView();
                sendTab.hideTitle();
            } else {
                linkTab.setVisibility(View.INVISIBLE);
                sendTab.showImageView();
                sendTab.showTitle();
            }
            // The tag passed to attach is the same one the ensure methods use with
            // findFragmentByTag, which lets a recreated activity find the existing fragment.
            FragmentStateUtil.attach(getSupportFragmentManager(), R.id.layout_fragments, getCurrentFragment(), 2, getCurrentFragmentTag());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps currentTab to its tab view; returns null when no tab is selected yet.
     */
    private TabView getCurrentTab() {
        switch (currentTab) {
            case TAB_INDEX_INBOX:
                return inboxTab;

            case TAB_INDEX_SEND:
                return sendTab;

            case TAB_INDEX_MINE:
                return mineTab;

            default:
                return null;
        }
    }

    private String getCurrentFragmentTag() {
        switch (currentTab) {
            case TAB_INDEX_INBOX:
                return inboxTag;

            case TAB_INDEX_SEND:
                return sendTag;

            case TAB_INDEX_MINE:
                return mineTag;

            default:
                return "";
        }
    }

    /**
     * Returns the fragment for currentTab, resolving it through the matching ensure method, or
     * null when no tab is selected.
     */
    private Fragment getCurrentFragment() {
        switch (currentTab) {
            case TAB_INDEX_INBOX:
                ensureInboxFragment();
                return inboxFragment;

            case TAB_INDEX_SEND:
                ensureSendFragment();
                return sendFragment;

            case TAB_INDEX_MINE:
                ensureMineFragment();
                return mineFragment;

            default:
                return null;
        }
    }

    /**
     * Lazily fills inboxFragment: first from the fragment manager by tag, which covers fragments
     * restored after recreation, and otherwise with a new instance. The upload listeners use this
     * field being null to decide whether to call the static methods.
     */
    private void ensureInboxFragment() {
        if (inboxFragment == null) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(inboxTag);
            inboxFragment = fragment != null ? (InboxFragment) fragment : new InboxFragment();
        }
    }

    private void ensureSendFragment() {
        if (sendFragment == null) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(sendTag);
            sendFragment = fragment != null ? (SendFragment) fragment : new SendFragment();
        }
    }

    private void ensureMineFragment() {
        if (mineFragment == null) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(mineTag);
            mineFragment = fragment != null ? (MineFragment) fragment : new MineFragment();
        }
    }

    private LinkFragment getLinkFragment() {
        ensureLinkFragment();
        return linkFragment;
    }

    /**
     * Same lookup-then-create pattern as the tab fragments, keyed by linkTag.
     */
    private void ensureLinkFragment() {
        if (linkFragment == null) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(linkTag);
            linkFragment = fragment != null ? (LinkFragment) fragment : new LinkFragment();
        }
    }

    private void showLinkFragment() {
        if (!linkFragmentShown) {
            // Attaches into a separate container from the tab fragments, so the link page overlays
            // the tab content without replacing it.
            FragmentStateUtil.attach(getSupportFragmentManager(), R.id.layout_linkfragment, getLinkFragment(), 1, linkTag);
            linkFragmentShown = true;
        }
    }

    /**
     * Called from the back press, from onExit and from the delayed handler message; the flag check
     * makes repeated calls harmless.
     */
    private void hideLinkFragment() {
        if (linkFragmentShown) {
            FragmentStateUtil.detach(getSupportFragmentManager(), getLinkFragment(), 4);
            linkFragmentShown = false;
        }
    }

    @Override
    public void onExit() {
        hideLinkFragment();
    }

    /**
     * Handler that holds the activity through ActivityHandler and reaches it through getActivity.
     */
    private static class HomeHandler extends ActivityHandler<HomeActivity> {

        private HomeHandler(HomeActivity homeActivity) {
            super(homeActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeActivity activity = getActivity();
            // A delayed message can arrive after the activity is finished or destroyed; in that
            // case the message is dropped.
            if (ActivityValidator.isUnusable(activity)) {
                return;
            }
            switch (msg.what) {
                case HANDLER_MSG_HIDE_LINK_PAGE:
                    try {
                        activity.hideLinkFragment();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
