package com.brivanix.kuaiya.web.ui.setting.developerOptions;

import android.widget.EditText;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;

import app.ServerConfig;

/**
 * Developer options: the address of the app's web service (feedback, update, job reports), which
 * ServerConfig keeps. The address typed here is stored when the screen is left.
 */
public class DeveloperOptionsActivity extends BaseActivity {
    private TitleView titleView;
    private EditText serverUrlEdit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_developer_options;
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.title_view);
        titleView.setOnTitleViewListener(new TitleViewListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
        serverUrlEdit = findViewById(R.id.edittext_server_url);
        serverUrlEdit.setText(ServerConfig.getBaseUrl());
    }

    @Override
    protected void onPause() {
        super.onPause();
        ServerConfig.setBaseUrl(serverUrlEdit.getText().toString());
    }
}
