/*
 * Help hub with nine clickable rows in two groups, all routed through one onClick switch. In the
 * first group, three rows show a message dialog and the fourth opens the guide and records a stats
 * event. Each row of the second group opens CommonProblemActivity with a problem type from 0 to 4,
 * under the same extra key that activity reads.
 */
package com.brivanix.kuaiya.web.ui.help;

import android.content.Intent;
import android.view.View;

import com.brivanix.kuaiya.web.ui.guide.GuideActivity;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;

import lib.common.support.module.feature.stats.EventTracker;

public class HelpActivity extends BaseActivity {
    private TitleView titleView;

    // first group
    private ItemView helpItem1;
    private ItemView helpItem2;
    private ItemView helpItem3;
    private ItemView helpItem4;

    // second group
    private ItemView helpItem5;
    private ItemView helpItem6;
    private ItemView helpItem7;
    private ItemView helpItem8;
    private ItemView helpItem9;

    /**
     * The key must match the one CommonProblemActivity reads exactly; a value outside 0 to 4 would
     * show only its fallback title.
     */
    private void openCommonProblem(int problemType) {
        Intent intent = new Intent(this, CommonProblemActivity.class);
        intent.putExtra("intent_data_problem_type", problemType);
        startActivityWithAnim(intent, 11);
    }

    /**
     * Same dialog setup as in CommonProblemActivity: a fixed title, one middle button with a null
     * listener, and only the message varying.
     */
    private void showMessageDialog(int msgId) {
        MessageDialog.Builder builder = new MessageDialog.Builder(this);
        builder.setTitle(2131558685);
        builder.setMessageRes(msgId);
        builder.setMiddleButton(2131558680, DialogButtonStyle.PRESS_BLUE, null);
        builder.showDialog();
    }

    /**
     * Each id bound here has a matching case in onClick; the activity is the listener for every
     * row.
     */
    private void bindFirstGroup() {
        helpItem1 = findViewById(2131230959);
        helpItem1.setOnClickListener(this);
        helpItem2 = findViewById(2131230960);
        helpItem2.setOnClickListener(this);
        helpItem3 = findViewById(2131230961);
        helpItem3.setOnClickListener(this);
        helpItem4 = findViewById(2131230983);
        helpItem4.setOnClickListener(this);
    }

    /**
     * These five rows map in onClick to problem types 0 to 4 and do nothing else.
     */
    private void bindSecondGroup() {
        helpItem5 = findViewById(2131230989);
        helpItem5.setOnClickListener(this);
        helpItem6 = findViewById(2131230991);
        helpItem6.setOnClickListener(this);
        helpItem7 = findViewById(2131230987);
        helpItem7.setOnClickListener(this);
        helpItem8 = findViewById(2131230988);
        helpItem8.setOnClickListener(this);
        helpItem9 = findViewById(2131230990);
        helpItem9.setOnClickListener(this);
    }

    private void openGuide() {
        Intent intent = new Intent(this, GuideActivity.class);
        // Passing false makes the guide finish on its final button and on back without opening
        // home, so the user returns to this screen.
        intent.putExtra("data_goto_home_activity", false);
        startActivityWithAnim(intent, 11);
        // 埋点，查看指南
        EventTracker.onEvent("setting_aboutus_lookguide");
    }

    @Override
    public int getLayoutId() {
        return 2131427366;
    }

    @Override
    public void initView() {
        initTitleView();
        bindFirstGroup();
        bindSecondGroup();
    }

    protected void initTitleView() {
        titleView = findViewById(2131231269);
        titleView.setOnTitleViewListener(new TitleViewListener() {
            @Override
            public void onLeftClick() {
                // The title bar's left button follows the system back path.
                HelpActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Rows 2131230989, 2131230991, 2131230987, 2131230988 and 2131230990 open problem types 0,
        // 1, 2, 3 and 4 in that order. There is no default case, so unlisted ids do nothing.
        switch (id) {
            case 2131230959:
                showMessageDialog(2131558836);
                break;
            case 2131230960:
                showMessageDialog(2131558837);
                break;
            case 2131230961:
                showMessageDialog(2131558838);
                break;
            case 2131230983:
                openGuide();
                break;
            case 2131230989:
                openCommonProblem(0);
                break;
            case 2131230991:
                openCommonProblem(1);
                break;
            case 2131230987:
                openCommonProblem(2);
                break;
            case 2131230988:
                openCommonProblem(3);
                break;
            case 2131230990:
                openCommonProblem(4);
                break;
        }
    }
}
