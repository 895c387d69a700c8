/*
 * Lets the user pick which of three network types is stored in the NetworkTypeManager singleton.
 * initView wires the title bar, sets up three item views, marks the currently stored type as
 * selected and hides the second or third item when hotspot or the package check report no support.
 * A click on an item hands OpenGpsHelper a callback that calls switchNetwork with that item's
 * index. switchNetwork stores the new index, moves the selection mark, logs an event and closes
 * with RESULT_OK, or just closes if that index was already stored.
 */
package com.brivanix.kuaiya.web.ui.link.selectnetwork;

import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.application.OpenGpsHelper;
import com.brivanix.kuaiya.web.ui.view.selectNetworkItem.SelectNetworkItemView;
import com.brivanix.kuaiya.ws.base.network.HotspotUtils;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import lib.base.core.common.kit.system.PackageHelper;
import lib.common.base.core.logic.drawable.DrawableLoader;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.network.NetworkTypeManager;
import lib.common.support.module.feature.stats.EventTracker;

/**
 * Screen for picking the network type kept in NetworkTypeManager. Indices 0, 1 and 2 map to the
 * first, second and third item views.
 */
public class SelectNetworkActivity extends BaseActivity {
    private SelectNetworkItemView firstItem;
    private SelectNetworkItemView secondItem;
    private SelectNetworkItemView thirdItem;
    private SelectNetworkItemView fourthItem;

    @Override
    public int getLayoutId() {
        return 2131427376;
    }

    @Override
    public void initView() {
        initTitleView();
        initViews();
    }

    protected void initTitleView() {
        TitleView titleView = findViewById(R.id.title_view);
        titleView.setOnTitleViewListener(new TitleViewListener() {
            @Override
            public void onLeftClick() {
                // The back arrow closes without calling setResult, so the caller gets the default
                // canceled result.
                finish();
            }
        });
    }

    private void initViews() {
        firstItem = findViewById(R.id.first_item_view);
        firstItem.setIcon(DrawableLoader.getTintedDrawable(2131165632, 2131034171));
        // The activity itself is the click listener, and onClick tells the items apart by view id.
        firstItem.setOnClickListener(this);

        secondItem = findViewById(R.id.second_item_view);
        secondItem.setIcon(DrawableLoader.getTintedDrawable(2131165630, 2131034171));
        secondItem.setOnClickListener(this);

        thirdItem = findViewById(R.id.third_item_view);
        thirdItem.setIcon(DrawableLoader.getTintedDrawable(2131165631, 2131034171));
        thirdItem.setOnClickListener(this);

        // The stored index maps 0, 1 and 2 to the three items. Any index without an item view
        // leaves nothing marked, since selectItem ignores a null view.
        int currentType = NetworkTypeManager.getInstance().getNetworkType();
        selectItem(currentType);

        if (!HotspotUtils.isHotspotSupported()) {
            // Hiding only changes visibility; the item keeps its listener and its selection state.
            secondItem.setVisibility(View.GONE);
        }
        if (!PackageHelper.isSupported(this)) {
            thirdItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.first_item_view:
                // Each case wraps switchNetwork in a callback given to the GPS helper, so the
                // switch runs only when the helper invokes that callback.
                OpenGpsHelper.Companion.checkAndOpenGps(this, true, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        switchNetwork(0);
                        return null;
                    }
                });
                break;
            case R.id.second_item_view:
                OpenGpsHelper.Companion.checkAndOpenGps(this, true, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        switchNetwork(1);
                        return null;
                    }
                });
                break;
            case R.id.third_item_view:
                OpenGpsHelper.Companion.checkAndOpenGps(this, true, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        switchNetwork(2);
                        return null;
                    }
                });
                break;
        }
    }

    private void switchNetwork(int item) {
        // Picking the type already stored closes the screen with no result and no event. For
        // example, with 1 stored, tapping the second item only finishes.
        int currentType = NetworkTypeManager.getInstance().getNetworkType();
        if (item == currentType) {
            finish();
            return;
        }

        NetworkTypeManager.getInstance().setNetworkType(item);

        // All three marks are cleared first, so only the new index stays selected.
        resetItemSelection();
        selectItem(item);
        EventTracker.onEvent("link_switch_network", item);
        // RESULT_OK tells the caller that the stored type changed; it is set only on this path.
        setResult(RESULT_OK);
        finish();
    }

    private void selectItem(int item) {
        SelectNetworkItemView itemView = getItemView(item);
        if (itemView != null) {
            itemView.setSelected(true);
        }
    }

    /**
     * Maps an index to its item view and returns null for any index outside 0 to 3.
     */
    private SelectNetworkItemView getItemView(int item) {
        switch (item) {
            case 0:
                return firstItem;
            case 1:
                return secondItem;
            case 2:
                return thirdItem;
            case 3:
                return fourthItem;
        }
        return null;
    }

    private void resetItemSelection() {
        firstItem.setSelected(false);
        secondItem.setSelected(false);
        thirdItem.setSelected(false);
    }
}
