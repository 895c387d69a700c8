/*
 * Builds the main screen's side drawer, lets each menu button open a screen, and shows which
 * server host is active. Both constructors inflate layout_main_leftdrawer into this view and then
 * register this view as the click listener of every button. Six buttons start an activity through
 * the constructor's context and then log an analytics event named after the menu item. The
 * switch-ip button writes the other of two fixed hosts under "key_ip" in the private "ip"
 * preferences and then refreshes the host label.
 */
package com.brivanix.kuaiya.web.activity.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.activity.receivefile.ReceiveFileActivity;
import com.brivanix.kuaiya.web.activity.webphoto.WebPhotoActivity;
import com.brivanix.kuaiya.web.application.ServerHost;
import com.brivanix.kuaiya.web.ui.aboutus.AboutUsActivity;
import com.brivanix.kuaiya.web.ui.feedback.FeedbackActivity;
import com.brivanix.kuaiya.web.ui.message.MessageActivity;
import com.brivanix.kuaiya.web.ui.setting.SettingActivity;
import com.brivanix.library.app.AppContext;
import com.brivanix.library.view.buttonflat.ButtonFlat;
import com.umeng.analytics.MobclickAgent;

public class LeftDrawerLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Context from the constructor, used to start every menu activity; if it is not an Activity,
     * starting one without FLAG_ACTIVITY_NEW_TASK can fail.
     */
    private Context mContext;

    private ButtonFlat mFileRecordButton;
    private ButtonFlat mWebPhotoButton;
    private ButtonFlat mClipBoardButton;
    private ButtonFlat mFeedbackButton;
    private ButtonFlat mAboutusButton;
    private ButtonFlat mSettingButton;

    private ButtonFlat mSwitchipButton;

    private TextView mIpTextView;

    public LeftDrawerLayout(Context context) {
        super(context);
        init(context);
    }

    public LeftDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflation must come before initView, because the button lookups only find views once the
     * layout is attached as children of this view.
     */
    private void init(Context context) {

        mContext = context;

        inflate(mContext, R.layout.layout_main_leftdrawer, this);

        initView();
    }

    private void initView() {

        mFileRecordButton = (ButtonFlat) findViewById(R.id.button_filerecord);
        initButton(mFileRecordButton);

        mWebPhotoButton = (ButtonFlat) findViewById(R.id.button_webphoto);
        initButton(mWebPhotoButton);

        mClipBoardButton = (ButtonFlat) findViewById(R.id.button_clipboard);
        initButton(mClipBoardButton);

        mFeedbackButton = (ButtonFlat) findViewById(R.id.button_feedback);
        initButton(mFeedbackButton);

        mAboutusButton = (ButtonFlat) findViewById(R.id.button_aboutus);
        initButton(mAboutusButton);

        mSettingButton = (ButtonFlat) findViewById(R.id.button_setting);
        initButton(mSettingButton);

        mSwitchipButton = (ButtonFlat) findViewById(R.id.button_switchip);
        initButton(mSwitchipButton);

        mIpTextView = (TextView) findViewById(R.id.textview_ip);

        showIp();
    }

    /**
     * Registers this view for clicks and sets the same black_300 ripple on every drawer button.
     */
    private void initButton(ButtonFlat button) {

        button.setOnClickListener(this);

        button.setRippleColor(getResources().getColor(R.color.black_300));
    }

    private void showIp() {

        String host = ServerHost.getHost();

        String s;

        if (host.equals("web.server.example")) {
            s = "当前为生产环境：" + host;
        } else {
            s = "当前为测试环境：" + host;
        }

        mIpTextView.setText(s);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.button_filerecord:
                receiveFile();
                break;
            case R.id.button_webphoto:
                webPhoto();
                break;
            case R.id.button_clipboard:
                clipBoard();
                break;
            case R.id.button_setting:
                setting();
                break;
            case R.id.button_feedback:
                feedBack();
                break;
            case R.id.button_aboutus:
                aboutUs();
                break;

            case R.id.button_switchip:

                // toggle between the production host and the test server
                String ip = ServerHost.getHost();

                if (ip.equals("web.server.example")) {
                    ip = "203.0.113.18";
                } else {
                    ip = "web.server.example";
                }

                SharedPreferences sf = AppContext.getContext().getSharedPreferences("ip",
                        Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = sf.edit();
                editor.putString("key_ip", ip);
                // commit writes synchronously, so the new value is stored before showIp runs on
                // the next line.
                editor.commit();

                // The label is rebuilt from ServerHost.getHost, not from the local ip value just
                // saved.
                showIp();

                break;
        }
    }

    /**
     * Each menu method starts its activity first and logs its MobclickAgent event afterwards,
     * using the application context from AppContext.
     */
    private void receiveFile() {

        Intent intent = new Intent(mContext, ReceiveFileActivity.class);

        mContext.startActivity(intent);

        MobclickAgent.onEvent(AppContext.getContext(), "menu_transferhistory");
    }

    /**
     * Opens WebPhotoActivity and logs "menu_webphoto".
     */
    private void webPhoto() {

        Intent intent = new Intent(mContext, WebPhotoActivity.class);

        mContext.startActivity(intent);

        MobclickAgent.onEvent(AppContext.getContext(), "menu_webphoto");
    }

    /**
     * The clipboard button opens MessageActivity and logs "menu_clipboard".
     */
    private void clipBoard() {

        Intent intent = new Intent(mContext, MessageActivity.class);

        mContext.startActivity(intent);

        MobclickAgent.onEvent(AppContext.getContext(), "menu_clipboard");
    }

    /**
     * Opens FeedbackActivity and logs "menu_feedback".
     */
    private void feedBack() {

        Intent intent = new Intent(mContext, FeedbackActivity.class);

        mContext.startActivity(intent);

        MobclickAgent.onEvent(AppContext.getContext(), "menu_feedback");
    }

    /**
     * Opens SettingActivity and logs "menu_setting".
     */
    private void setting() {

        Intent intent = new Intent(mContext, SettingActivity.class);

        mContext.startActivity(intent);

        MobclickAgent.onEvent(AppContext.getContext(), "menu_setting");

    }

    /**
     * Opens AboutUsActivity and logs "menu_aboutus".
     */
    private void aboutUs() {

        Intent intent = new Intent(mContext, AboutUsActivity.class);

        mContext.startActivity(intent);

        MobclickAgent.onEvent(AppContext.getContext(), "menu_aboutus");
    }
}
