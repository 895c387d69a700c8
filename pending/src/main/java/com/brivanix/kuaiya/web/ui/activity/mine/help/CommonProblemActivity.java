/*
 * Shows one group of common-problem entries, chosen by the integer extra
 * "intent_data_problem_type" that initIntentData reads with a default of 0. initViews then runs
 * initTitleView, initViewStub and initItemViews in that order. The type picks which ViewStub
 * layout is inflated, which title string is shown, and which item views get this activity as their
 * click listener. Types 0 to 4 map to the link, send, camera, file manager and multi-language
 * groups; any other value inflates nothing, wires no items and shows the general help title. In
 * onClick, the id of the clicked item picks a description string that showMessageDialog displays.
 */
package com.brivanix.kuaiya.web.ui.activity.mine.help;

import android.view.View;
import android.view.ViewStub;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.SimpleTitleViewListener;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;

/**
 * 常见问题
 */
public class CommonProblemActivity extends BaseActivity {

    private TitleView titleView;

    /**
     * Set once from the intent before the views are built. initViewStub, initItemViews and
     * getTitleId all branch on it, so the three must keep the same 0 to 4 numbering.
     */
    private int problemType;
    // 远程拍照
    private ItemView cameraErrorItem;
    // sdcard
    private ItemView sdcardErrorItem;
    private ItemView sdcardCannotFindItem;
    // 连接相关
    private ItemView linkErrorItem;
    private ItemView wifiApItem;
    private ItemView wifiDirectItem;
    private ItemView fourGItem;
    private ItemView wlanItem;
    // 多语言
    private ItemView multiLanguageSwitchItem;
    // 发送相关
    private ItemView sendErrorItem;
    private ItemView sendInBackItem;
    private ItemView multiDownloadItem;
    private ItemView cannotParseApkItem;
    private ItemView cannotFindFileItem;


    @Override
    public int getLayoutId() {
        return R.layout.activity_common_problem;
    }

    @Override
    public void initIntentData() {
        // A missing extra gives 0, so the activity falls back to the link group.
        problemType = getIntent().getIntExtra("intent_data_problem_type", 0);
    }

    @Override
    public void initViews() {
        initTitleView();
        // Must run before initItemViews, because the item views are looked up by id only after the
        // chosen stub layout has been inflated into the hierarchy.
        initViewStub();
        initItemViews();
    }

    @Override
    protected void initTitleView() {
        titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new SimpleTitleViewListener() {

            @Override
            public void onLeft() {
                onBackPressed();
            }
        });
        titleView.setTitle(getTitleId());
    }

    private void initViewStub() {
        ViewStub viewStub = null;
        // Only one stub is inflated and the others stay uninflated; for example, type 3 inflates
        // viewstub_filemanagerlayout and leaves the link, send, camera and multi-language stubs
        // untouched.
        if (problemType == 0) {
            viewStub = (ViewStub) findViewById(R.id.viewstub_linklayout);
        } else if (problemType == 1) {
            viewStub = (ViewStub) findViewById(R.id.viewstub_sendlayout);
        } else if (problemType == 2) {
            viewStub = (ViewStub) findViewById(R.id.viewstub_cameralayout);
        } else if (problemType == 3) {
            viewStub = (ViewStub) findViewById(R.id.viewstub_filemanagerlayout);
        } else if (problemType == 4) {
            viewStub = (ViewStub) findViewById(R.id.viewstub_multilanguagelayout);
        }
        // Null when problemType is outside 0 to 4, so nothing is inflated and the page stays empty
        // below the title.
        if (viewStub != null) {
            viewStub.inflate();
        }
    }

    private void initItemViews() {
        // link
        if (problemType == 0) {
            wlanItem = (ItemView) findViewById(R.id.itemview_link_wlan);
            wlanItem.setOnClickListener(this);
            wifiApItem = (ItemView) findViewById(R.id.itemview_link_wifiap);
            wifiApItem.setOnClickListener(this);
            wifiDirectItem = (ItemView) findViewById(R.id.itemview_link_wifidirect);
            wifiDirectItem.setOnClickListener(this);
            fourGItem = (ItemView) findViewById(R.id.itemview_link_4g);
            fourGItem.setOnClickListener(this);
            linkErrorItem = (ItemView) findViewById(R.id.itemview_link_error);
            linkErrorItem.setOnClickListener(this);
            // 发送相关
        } else if (problemType == 1) {
            sendErrorItem = (ItemView) findViewById(R.id.itemview_send_error);
            sendErrorItem.setOnClickListener(this);
            sendInBackItem = (ItemView) findViewById(R.id.itemview_send_in_back);
            sendInBackItem.setOnClickListener(this);
            multiDownloadItem = (ItemView) findViewById(R.id.itemview_multi_download_file);
            multiDownloadItem.setOnClickListener(this);
            cannotFindFileItem = (ItemView) findViewById(R.id.itemview_send_cannot_find_file);
            cannotFindFileItem.setOnClickListener(this);
            cannotParseApkItem = (ItemView) findViewById(R.id.itemview_send_cannot_parse_apk);
            cannotParseApkItem.setOnClickListener(this);
            // 远程相机
        } else if (problemType == 2) {
            cameraErrorItem = (ItemView) findViewById(R.id.itemview_camera_error);
            cameraErrorItem.setOnClickListener(this);
            // sdcard
        } else if (problemType == 3) {
            sdcardErrorItem = (ItemView) findViewById(R.id.itemview_sdcard_error);
            sdcardErrorItem.setOnClickListener(this);
            sdcardCannotFindItem = (ItemView) findViewById(R.id.itemview_sdcard_cannot_find);
            sdcardCannotFindItem.setOnClickListener(this);
            // 多语言
        } else if (problemType == 4) {
            multiLanguageSwitchItem = (ItemView) findViewById(R.id.itemview_multi_language_switch);
            multiLanguageSwitchItem.setOnClickListener(this);
        }
    }

    private int getTitleId() {
        // The nested conditional mirrors the branches above: 0 gives comm_problem_link, 1
        // comm_send_file, 2 comm_remote_camera, 3 setting_filemanage, 4 setting_multi_language,
        // and anything else help_common_problem.
        return problemType == 0 ? R.string.comm_problem_link : problemType == 1 ? R.string.comm_send_file
                : problemType == 2 ? R.string.comm_remote_camera :
                problemType == 3 ? R.string.setting_filemanage :
                        problemType == 4 ? R.string.setting_multi_language : R.string.help_common_problem;
    }

    @Override
    public void onClick(final View v) {
        // Only items wired for the current type can deliver clicks here, so for type 4 only the
        // multi-language case is reachable; an unmatched id falls through and does nothing.
        switch (v.getId()) {
            case R.id.itemview_camera_error:
                showMessageDialog(R.string.comm_problem_camera_error_desc);
                break;
            case R.id.itemview_sdcard_error:
                showMessageDialog(R.string.comm_problem_sdcard_error_desc);
                break;
            case R.id.itemview_sdcard_cannot_find:
                showMessageDialog(R.string.comm_problem_sdcard_cannot_find_desc);
                break;
            case R.id.itemview_link_error:
                showMessageDialog(R.string.comm_problem_link_error_desc);
                break;
            case R.id.itemview_link_wlan:
                showMessageDialog(R.string.comm_problem_link_wlan_desc);
                break;
            case R.id.itemview_link_wifiap:
                showMessageDialog(R.string.comm_problem_link_wifiap_desc);
                break;
            case R.id.itemview_link_wifidirect:
                showMessageDialog(R.string.comm_problem_link_wifidirect_desc);
                break;
            case R.id.itemview_link_4g:
                showMessageDialog(R.string.comm_problem_link_4g_desc);
                break;
            case R.id.itemview_multi_language_switch:
                showMessageDialog(R.string.comm_problem_multi_language_switch_desc);
                break;
            case R.id.itemview_send_error:
                showMessageDialog(R.string.comm_problem_send_error_desc);
                break;
            case R.id.itemview_send_in_back:
                showMessageDialog(R.string.comm_problem_send_in_back_desc);
                break;
            case R.id.itemview_multi_download_file:
                showMessageDialog(R.string.comm_problem_phone_cannot_multi_download_file_desc);
                break;
            case R.id.itemview_send_cannot_find_file:
                showMessageDialog(R.string.comm_problem_send_cannot_find_file_desc);
                break;
            case R.id.itemview_send_cannot_parse_apk:
                showMessageDialog(R.string.comm_problem_send_cannot_parse_apk_desc);
                break;
        }
    }

    // 显示弹出框
    private void showMessageDialog(int desc) {
        // Builds a cancelable dialog with a fixed tip title, the given description resource as the
        // message, and a single centre confirm button with no click listener attached.
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(this);
        builder.setTitle(R.string.comm_tip);
        builder.setMessage(desc);
        builder.setCenterButton(R.string.comm_sure, null);
        builder.setCancelable(true);
        builder.show();
    }

}
