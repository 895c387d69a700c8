/*
 * Settings screen for file browsing. A switch stores in FileConfigManager whether hidden files are
 * shown. When document-file support exists and an SD card is accessible, an extra item lets the
 * user grant or revoke SD card authorization through FileDeleteChecker. A tap on that item checks
 * the current authorization and opens either an illustrated grant dialog or a revoke confirmation.
 * Results arriving with request code 2 go back to FileDeleteChecker, and its callbacks update the
 * item's description. initData reads whether the screen was opened from settings and, if it was
 * not, replaces the title's back icon with a text button.
 */
package com.brivanix.kuaiya.web.ui.activity.mine.setting.filemanage;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.base.documentfile.DocumentFileHelper;
import com.brivanix.kuaiya.ws.base.storage.StorageHelper;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.analytics.Analytics;
import com.brivanix.kuaiya.ws.component.dialog.gridview.GridViewDialog;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.file.sdcard.FileDeleteChecker;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.itemview.SwitchItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.SimpleTitleViewListener;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.file.FileConfigManager;

/**
 * 文件管理设置Activity，包括显示隐藏文件、授权SD卡访问
 */
public class FileManageSettingActivity extends BaseActivity {
    private TitleView titleView;
    private SwitchItemView showHiddenSwitch;
    private CardView authCardView;
    private ItemView outerSdcardItem;
    private TextView outerSdcardTextView;

    /**
     * Stays false only if getIntent returns null or the extra is explicitly false; a missing extra
     * counts as true.
     */
    private boolean fromSetting;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_filemanage;
    }

    @Override
    public void initViews() {
        this.initTitleView();

        this.showHiddenSwitch = (SwitchItemView) this
                .findViewById(R.id.switchitemview_showhiddenfile);
        // The switch starts from the stored setting, so it reflects any change made elsewhere.
        this.showHiddenSwitch.setChecked(FileConfigManager.getInstance().isShowHiddenFile());
        this.showHiddenSwitch
                .setOnSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button,
                                                 boolean checked) {
                        // Each toggle is saved immediately; there is no separate save step.
                        FileConfigManager.getInstance()
                                .setShowHiddenFile(checked);

                        Analytics.logEvent(checked ? "setting_filemanage_showhiddenfile"
                                : "setting_filemanage_hidehiddenfile");
                    }
                });

        // Lookups and storage checks are wrapped so a failure here leaves the hidden-file switch
        // working, with the SD card views left as inflated.
        try {
            this.authCardView = (CardView) this
                    .findViewById(R.id.cardview_auth_sdcard);

            this.outerSdcardItem = (ItemView) this
                    .findViewById(R.id.itemview_accessoutersdcard);
            this.outerSdcardTextView = (TextView) this
                    .findViewById(R.id.textview_accessoutersdcard);

            // Both document-file support and an accessible SD card are required. Otherwise the
            // card and its caption are hidden and the item gets no click listener.
            if (DocumentFileHelper.isSupported && StorageHelper.getInstance().isSdcardAccessible()) {
                // -1 is the description this class uses for the unauthorized state, the same value
                // set after a revoke, cancel or error; when access is already granted, the item
                // shows the has-access text.
                this.outerSdcardItem
                        .setDesc(FileDeleteChecker.needsAuthorization() ? -1 : R.string
                                .setting_filemanage_has_access);
                this.outerSdcardItem.setOnClickListener(this);
            } else {
                this.authCardView.setVisibility(View.GONE);
                this.outerSdcardTextView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initTitleView() {
        // The left button goes back.
        this.titleView = (TitleView) this.findViewById(R.id.titleview);
        this.titleView
                .setOnTitleViewListener(new SimpleTitleViewListener() {
                    @Override
                    public void onLeft() {
                        FileManageSettingActivity.this.onBackPressed();
                    }
                });
    }

    @Override
    public void initData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            this.fromSetting = intent.getBooleanExtra(
                    "intent_data_from_setting", true);
        }

        // For example, when the screen is opened with the extra set to false, the left icon is
        // hidden and a back text label replaces it. This needs titleView, so initTitleView must
        // already have run.
        if (!this.fromSetting) {
            this.titleView.showLeftIcon(false);
            this.titleView.setLeftButtonText(R.string.comm_back);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.itemview_accessoutersdcard:
                this.toggleOuterSdcardAuth();
                break;
            default:
                break;
        }
    }

    private void toggleOuterSdcardAuth() {
        // Checks authorization fresh on each tap rather than relying on the item's current
        // description.
        if (FileDeleteChecker.needsAuthorization()) {
            this.showGrantAuthDialog();
        } else {
            this.showCancelAuthDialog();
        }
    }

    private void showGrantAuthDialog() {
        GridViewDialog.Builder builder = new GridViewDialog.Builder(this);
        builder.setTitle(R.string.setting_filemanage_authdialog_title);
        builder.setNegativeButton(R.string.comm_cancel, null);
        // Only the positive button starts the authorization request; the negative button just
        // closes the dialog.
        builder.setPositiveButton(R.string.setting_filemanage_authdialog_gotoauth, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileDeleteChecker.requestAuthorization(FileManageSettingActivity.this);
            }
        });
        // The grid shows the four illustrated steps supplied by AuthSdcardDialogAdapter.
        builder.setAdapter(new AuthSdcardDialogAdapter(this));
        // Set non-cancelable, whereas the revoke dialog below is set cancelable.
        builder.setCancelable(false);

        builder.show();
    }

    private void showCancelAuthDialog() {
        MessageDialog.Builder builder = new MessageDialog.Builder(this);
        builder.setTitle(R.string.setting_filemanage_cancel_auth);
        builder.setMessage(R.string.setting_filemanage_cancel_auth_tip);
        builder.setNegativeButton(R.string.comm_cancel, null);
        builder.setPositiveButton(R.string.comm_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Revocation takes effect at once, and the item is reset to the unauthorized
                // description right away.
                FileDeleteChecker.revokeAuthorization();
                outerSdcardItem
                        .setDesc(-1);

                Analytics.logEvent("setting_filemanage_disable_accessoutersdcard");
            }
        });
        builder.setCancelable(true);

        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 2 is the only one handled here; every other code reaches only the
            // superclass.
            case 2:
                // FileDeleteChecker interprets the result code and intent. Each callback sets the
                // item's description, and success also shows a toast and logs the enable event.
                FileDeleteChecker.handleAuthResult(resultCode, data, new FileDeleteChecker.AuthCallback() {
                    @Override
                    public void onAuthSuccess() {
                        ToastHelper.showToast(R.string.comm_auth_sdcard_success);
                        outerSdcardItem
                                .setDesc(R.string.setting_filemanage_has_access);

                        Analytics.logEvent("setting_filemanage_enable_accessoutersdcard");
                    }

                    @Override
                    public void onAuthCancel() {
                        outerSdcardItem
                                .setDesc(-1);
                    }

                    @Override
                    public void onAuthError() {
                        ToastHelper.showToast(R.string.setting_filemanage_select_sdcard_error);
                        outerSdcardItem
                                .setDesc(-1);
                    }
                });
                break;
            default:
                break;
        }

    }
}
