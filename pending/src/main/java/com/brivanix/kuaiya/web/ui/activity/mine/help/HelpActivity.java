/*
 * Help menu screen: initViews finds the title and nine item views, makes this activity their click
 * listener, and onClick routes each click by view id. The three app items show a help text in a
 * message dialog, and the guide item opens GuideActivity. The five problem items open
 * CommonProblemActivity with a type from 0 to 4 that selects the matching problem group there.
 * initData can change the left side of the title depending on an intent extra.
 */
package com.brivanix.kuaiya.web.ui.activity.mine.help;

import android.content.Intent;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.welcome.GuideActivity;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.stats.StatsUtil;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.SimpleTitleViewListener;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;

/**
 * 帮助界面
 */
public class HelpActivity extends BaseActivity {

    private TitleView titleView;

    // app items
    private ItemView appDescItem;
    private ItemView appFunctionItem;
    private ItemView appUseItem;
    private ItemView lookGuideItem;

    // problem items
    private ItemView problemLinkItem;
    private ItemView problemSendItem;
    private ItemView problemCameraItem;
    private ItemView problemFileManagerItem;
    private ItemView problemMultiLanguageItem;

    @Override
    public int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    public void initViews() {
        initTitleView();
        initAppItems();
        initProblemItems();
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
    }

    private void initAppItems() {
        appDescItem = (ItemView) findViewById(R.id.itemview_app_desc);
        appDescItem.setOnClickListener(this);
        appFunctionItem = (ItemView) findViewById(R.id.itemview_app_function);
        appFunctionItem.setOnClickListener(this);
        appUseItem = (ItemView) findViewById(R.id.itemview_app_use);
        appUseItem.setOnClickListener(this);
        lookGuideItem = (ItemView) findViewById(R.id.itemview_look_guide);
        lookGuideItem.setOnClickListener(this);
    }

    private void initProblemItems() {
        problemLinkItem = (ItemView) findViewById(R.id.itemview_problem_link);
        problemLinkItem.setOnClickListener(this);
        problemSendItem = (ItemView) findViewById(R.id.itemview_problem_send);
        problemSendItem.setOnClickListener(this);
        problemCameraItem = (ItemView) findViewById(R.id.itemview_problem_camera);
        problemCameraItem.setOnClickListener(this);
        problemFileManagerItem = (ItemView) findViewById(R.id.itemview_problem_filemanager);
        problemFileManagerItem.setOnClickListener(this);
        problemMultiLanguageItem = (ItemView) findViewById(R.id.itemview_problem_multi_language);
        problemMultiLanguageItem.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The default of true means the left side changes only when the caller explicitly passed
        // false for "intent_data_from_leftdrawer"; a missing extra or a null intent leaves the
        // title as initTitleView set it up. This relies on titleView having already been assigned
        // by initTitleView.
        Intent data = getIntent();
        if (data != null && !data.getBooleanExtra("intent_data_from_leftdrawer", true)) {
            titleView.showLeft(false);
            titleView.setLeftButtonText(R.string.comm_back);
            titleView.showLeftIcon(false);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.itemview_app_desc:
                showMessageDialog(R.string.help_A1);
                break;
            case R.id.itemview_app_function:
                showMessageDialog(R.string.help_A2);
                break;
            case R.id.itemview_app_use:
                showMessageDialog(R.string.help_A3);
                break;
            case R.id.itemview_look_guide:
                openGuide();
                break;
            // The numbers passed here must match the branches in CommonProblemActivity: 0 link, 1
            // send, 2 camera, 3 file manager, 4 multi-language.
            case R.id.itemview_problem_link:
                openCommonProblem(0);
                break;
            case R.id.itemview_problem_send:
                openCommonProblem(1);
                break;
            case R.id.itemview_problem_camera:
                openCommonProblem(2);
                break;
            case R.id.itemview_problem_filemanager:
                openCommonProblem(3);
                break;
            case R.id.itemview_problem_multi_language:
                openCommonProblem(4);
                break;
        }
    }

    // 显示弹出框
    private void showMessageDialog(int content) {
        // Cancelable dialog with a tip title, the given string resource as the message, and one
        // centre confirm button without a listener.
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(this);
        builder.setTitle(R.string.comm_tip);
        builder.setMessage(content);
        builder.setCenterButton(R.string.comm_sure, null);
        builder.setCancelable(true);
        builder.show();
    }

    // 打开指导页
    private void openGuide() {
        Intent intent = new Intent(this, GuideActivity.class);
        // Passes false under "data_goto_home_activity" to GuideActivity; openActivity gets request
        // code 11, the same code openCommonProblem uses.
        intent.putExtra("data_goto_home_activity", false);
        openActivity(intent, 11);
        // Records a stats event under a fixed key once the guide has been opened.
        StatsUtil.onEvent("setting_aboutus_lookguide");
    }

    // 打开常见问题
    private void openCommonProblem(int type) {
        Intent intent = new Intent(this, CommonProblemActivity.class);
        // CommonProblemActivity reads this key in initIntentData; the keys must match exactly, or
        // it falls back to type 0.
        intent.putExtra("intent_data_problem_type", type);
        openActivity(intent, 11);
    }

}
