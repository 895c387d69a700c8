/*
 * Settings screen with two file-management options: a switch that stores whether hidden files are
 * shown, and an item that grants or revokes access to an external SD card. initView loads the
 * current values from AppSettings and SdcardAuth. A click on the SD card item branches on
 * SdcardAuth.isFirstFileUnauthorized: it either shows a step dialog that calls
 * SdcardAuth.requestAccess, or a confirmation that clears the stored card UUID. The grant result
 * comes back through onActivityResult and updates the item's description. The static
 * showEnableDialog lets other screens open this one with "intent_data_from_setting" set to false,
 * and initData reads that extra to change the title's left button.
 */
package com.brivanix.kuaiya.web.ui.setting.filemanage;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.base.documentfile.DocumentVolume;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.BaseRecyclerAdapter;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.dialog.recyclerview.RecyclerViewDialog;
import com.brivanix.kuaiya.ws.component.fragment.recycler.layoutManager.WsGridLayoutManager;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.itemview.SwitchItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;

import lib.app.shared.core.base.storage.StoragePaths;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import app.file.scan.SdcardAuth;
import app.settings.AppSettings;
import lib.common.support.module.feature.stats.EventTracker;

public class FileManageSettingActivity extends BaseActivity {

    private TitleView titleView;
    private SwitchItemView hiddenFileSwitch;
    private ItemView accessOuterSdcardItem;
    private TextView accessOuterSdcardTip;
    /**
     * Set only from the launch intent. It stays false when getIntent() returns null, so that case
     * also gets the altered title button.
     */
    private boolean fromSetting;

    @Override
    public int getLayoutId() {
        return 2131427379;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to true, so normal launches keep the arrow layout; only
            // showEnableDialog passes false explicitly.
            fromSetting = intent.getBooleanExtra("intent_data_from_setting", true);
        }
        if (!fromSetting) {
            titleView.setLeftPaddingForArrow(false);
            titleView.setLeftButtonText(2131558503);
        }
    }

    @Override
    public void initView() {
        initTitleView();

        hiddenFileSwitch = findViewById(R.id.hidden_file_setting);
        // The stored value is applied before the listener is attached, so loading it is not sent
        // back through setShowHiddenFile.
        hiddenFileSwitch.setChecked(AppSettings.getInstance().isShowHiddenFile());
        hiddenFileSwitch.setOnSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.getInstance().setShowHiddenFile(isChecked);
                EventTracker.onEvent(isChecked ? "setting_filemanage_showhiddenfile" : "setting_filemanage_hidehiddenfile");
            }
        });
        // Any exception while finding or configuring the SD card views is printed and swallowed,
        // and the rest of the screen still works.
        try {
            accessOuterSdcardItem = findViewById(R.id.item_access_outer_sdcard);
            accessOuterSdcardTip = findViewById(R.id.access_outer_sdcard_tip);
            // The item gets a click listener only when document volumes are enabled and an
            // external card exists. Otherwise it and its tip are hidden, so showAccessDialog
            // cannot be reached from it.
            if (DocumentVolume.enabled && StoragePaths.getInstance().hasExternalSdcard()) {
                // The same two description values are used throughout: -1 for the unauthorized
                // state and 2131558502 once access is granted. The auth callbacks and the revoke
                // action below keep the item in step with this.
                accessOuterSdcardItem.setDesc(SdcardAuth.isFirstFileUnauthorized() ? -1 : 2131558502);
                accessOuterSdcardItem.setOnClickListener(this);
            } else {
                accessOuterSdcardItem.setVisibility(View.GONE);
                accessOuterSdcardTip.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initTitleView() {
        titleView = findViewById(R.id.title_view);
        titleView.setOnTitleViewListener(new com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
    }

    @Override
    public void onActivityResult(int request, int result, Intent i) {
        super.onActivityResult(request, result, i);
        // Only request code 2 is handled here; every result is still passed to the base class
        // first.
        if (request == 2) {
            // Of the three outcomes, only onSuccess sets the granted description and logs an
            // event. onFinished and onInvalidDirectory both fall back to -1, and the invalid case
            // also shows a toast.
            SdcardAuth.onAuthResult(result, i, new SdcardAuth.AuthCallback() {
                @Override
                public void onFinished() {
                    accessOuterSdcardItem.setDesc(-1);
                }

                @Override
                public void onInvalidDirectory() {
                    ToastHelper.show(2131558638);
                    accessOuterSdcardItem.setDesc(-1);
                }

                @Override
                public void onSuccess() {
                    ToastHelper.show(2131558501);
                    accessOuterSdcardItem.setDesc(2131558502);
                    EventTracker.onEvent("setting_filemanage_enable_accessoutersdcard");
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.item_access_outer_sdcard) {
            showAccessDialog();
        }
    }

    private void showAccessDialog() {
        // The item toggles state. An unauthorized card leads to the grant flow, and an authorized
        // one leads to the revoke confirmation.
        if (SdcardAuth.isFirstFileUnauthorized()) {
            showSdcardAppList();
        } else {
            showDisableDialog();
        }
    }

    /**
     * Lists the steps from StepProvider in a two-column grid through FileManageAdapter. The right
     * button starts SdcardAuth.requestAccess, whose outcome arrives later in onActivityResult; the
     * left button has no listener.
     */
    private void showSdcardAppList() {
        RecyclerViewDialog.RecyclerViewDialogBuilder builder = new RecyclerViewDialog.RecyclerViewDialogBuilder(this);

        builder.setTitle(2131558498);
        builder.setLeftButton(2131558511, null);
        builder.setRightButton(2131558500, DialogButtonStyle.BLUE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdcardAuth.requestAccess(FileManageSettingActivity.this);
            }
        });

        BaseRecyclerAdapter<StepItem> adapter = new FileManageAdapter(this);
        adapter.setItems(StepProvider.INSTANCE.getSteps());
        builder.setAdapter(adapter);
        builder.setLayoutManager(new WsGridLayoutManager(this, 2));
        builder.showDialog();
    }

    /**
     * Revoking is handled entirely inside the dialog: clearing the stored UUID and resetting the
     * description need no activity result round trip.
     */
    private void showDisableDialog() {
        MessageDialog.Builder builder = new MessageDialog.Builder(this);

        builder.setTitle(2131558499);
        builder.setMessageRes(2131558637);
        builder.setLeftButton(2131558511, null);
        builder.setRightButton(2131558680, DialogButtonStyle.RED, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdcardAuth.clearSdcardUuid();
                accessOuterSdcardItem.setDesc(-1);
                EventTracker.onEvent("setting_filemanage_disable_accessoutersdcard");
            }
        });
        builder.showDialog();
    }

    /**
     * Called from other screens to open this one with the extra set to false and the fade animation (12),
     * so the title switches to the text button.
     */
    public static void showEnableDialog(final BaseActivity activity) {
        // Confirming only navigates; no access state changes until the user acts on the opened
        // screen.
        MessageDialog.Builder builder = new MessageDialog.Builder(activity);

        builder.setTitle(2131558685);
        builder.setMessageRes(2131558643);
        builder.setLeftButton(2131558511, null);
        builder.setRightButton(2131558680, DialogButtonStyle.BLUE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FileManageSettingActivity.class);
                intent.putExtra("intent_data_from_setting", false);
                activity.startActivityWithAnim(intent, 12);
            }
        });
        builder.showDialog();
    }
}
