/*
 * Shows one of five problem lists, selected by an integer type passed in the intent, each list
 * held in its own ViewStub. initData reads the type, and initView then sets the matching title,
 * inflates the matching stub and binds that type's items, so initView depends on problemType
 * already being set. Tapping a bound item opens a message dialog with a shared title and one
 * button. The message is chosen by the item's id in onClick.
 */
package com.brivanix.kuaiya.web.ui.help;

import android.view.View;
import android.view.ViewStub;

import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;

public class CommonProblemActivity extends BaseActivity {
    private TitleView titleView;

    /**
     * Values 0 to 4 select a list. Any other value gets the fallback title from getTitleId, no
     * stub and no bound items.
     */
    private int problemType;

    // item
    private ItemView problemItem1;
    private ItemView problemItem2;
    private ItemView problemItem3;
    private ItemView problemItem4;
    private ItemView problemItem5;
    private ItemView problemItem6;
    private ItemView problemItem7;
    private ItemView problemItem8;
    private ItemView problemItem9;
    private ItemView problemItem10;
    private ItemView problemItem11;
    private ItemView problemItem12;
    private ItemView problemItem13;
    private ItemView problemItem14;

    /**
     * Only the message varies. The title and the single middle button are fixed, and the button is
     * given a null listener.
     */
    private void showMessageDialog(int msgId) {
        MessageDialog.Builder builder = new MessageDialog.Builder(this);
        builder.setTitle(2131558685);
        builder.setMessageRes(msgId);
        builder.setMiddleButton(2131558680, DialogButtonStyle.PRESS_BLUE, null);
        builder.showDialog();
    }

    @Override
    public int getLayoutId() {
        return 2131427359;
    }

    private int getTitleId() {
        // Types 0 to 4 each map to their own title, and every other value falls through to a
        // fallback title.
        if (problemType == 0) {
            return 2131558532;
        } else if (problemType == 1) {
            return 2131558655;
        } else if (problemType == 2) {
            return 2131558631;
        } else if (problemType == 3) {
            return 2131558537;
        } else if (problemType == 4) {
            return 2131558580;
        } else {
            return 2131558843;
        }
    }

    /**
     * Runs after inflateStub, so findViewById here also sees views the stub has just inflated. A
     * missing view would fail at setOnClickListener.
     */
    private void bindItemViews() {
        if (problemType == 0) {
            problemItem1 = findViewById(2131230982);
            problemItem1.setOnClickListener(this);
            problemItem2 = findViewById(2131230980);
            problemItem2.setOnClickListener(this);
            problemItem3 = findViewById(2131230981);
            problemItem3.setOnClickListener(this);
            problemItem4 = findViewById(2131230978);
            problemItem4.setOnClickListener(this);
            problemItem5 = findViewById(2131230979);
            problemItem5.setOnClickListener(this);
        } else if (problemType == 1) {
            problemItem6 = findViewById(2131230997);
            problemItem6.setOnClickListener(this);
            problemItem7 = findViewById(2131230998);
            problemItem7.setOnClickListener(this);
            problemItem8 = findViewById(2131230984);
            problemItem8.setOnClickListener(this);
            problemItem9 = findViewById(2131230995);
            problemItem9.setOnClickListener(this);
            problemItem10 = findViewById(2131230996);
            problemItem10.setOnClickListener(this);
        } else if (problemType == 2) {
            problemItem11 = findViewById(2131230965);
            problemItem11.setOnClickListener(this);
        } else if (problemType == 3) {
            problemItem12 = findViewById(2131230993);
            problemItem12.setOnClickListener(this);
            problemItem13 = findViewById(2131230992);
            problemItem13.setOnClickListener(this);
        } else if (problemType == 4) {
            problemItem14 = findViewById(2131230986);
            problemItem14.setOnClickListener(this);
        }
    }

    private void inflateStub() {
        // vs stays null for types outside 0 to 4, so the guard below skips inflation and the
        // screen keeps only its title.
        ViewStub vs = null;
        if (problemType == 0) {
            vs = findViewById(2131231304);
        } else if (problemType == 1) {
            vs = findViewById(2131231309);
        } else if (problemType == 2) {
            vs = findViewById(2131231299);
        } else if (problemType == 3) {
            vs = findViewById(2131231303);
        } else if (problemType == 4) {
            vs = findViewById(2131231307);
        }
        if (vs != null) {
            // A ViewStub can be inflated only once, and this runs once from initView.
            vs.inflate();
        }
    }

    @Override
    public void initView() {
        // The title is set first because getTitleId reads problemType. The stub is inflated before
        // binding so its item views exist when they are looked up.
        initTitleView();
        inflateStub();
        bindItemViews();
    }

    @Override
    public void initData() {
        // 获取Intent数据
        problemType = getIntent().getIntExtra("intent_data_problem_type", 0);
    }

    protected void initTitleView() {
        titleView = findViewById(2131231269);
        titleView.setOnTitleViewListener(new TitleViewListener() {
            @Override
            public void onLeftClick() {
                // The title bar's left button acts exactly like the system back button.
                CommonProblemActivity.this.onBackPressed();
            }
        });
        titleView.setTitle(getTitleId());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each case matches an id bound in bindItemViews. Items of other types never get this
        // listener, and the default case ignores any other view.
        switch (id) {
            case 2131230982:
                showMessageDialog(2131558606);
                break;
            case 2131230980:
                showMessageDialog(2131558602);
                break;
            case 2131230981:
                showMessageDialog(2131558604);
                break;
            case 2131230978:
                showMessageDialog(2131558598);
                break;
            case 2131230979:
                showMessageDialog(2131558600);
                break;
            case 2131230997:
                showMessageDialog(2131558620);
                break;
            case 2131230998:
                showMessageDialog(2131558622);
                break;
            case 2131230984:
                showMessageDialog(2131558614);
                break;
            case 2131230995:
                showMessageDialog(2131558616);
                break;
            case 2131230996:
                showMessageDialog(2131558618);
                break;
            case 2131230965:
                showMessageDialog(2131558596);
                break;
            case 2131230993:
                showMessageDialog(2131558612);
                break;
            case 2131230992:
                showMessageDialog(2131558610);
                break;
            case 2131230986:
                showMessageDialog(2131558608);
                break;
            default:
                break;
        }
    }
}
