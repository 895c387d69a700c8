/*
 * Shows a login screen with account and password fields. initView binds the three views and
 * registers the activity as the login button's click listener, so taps arrive in onClick.
 */
package com.brivanix.kuaiya.web.ui.mine;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;

public class LoginActivity extends BaseActivity {
    private EditText accountEdit;
    private EditText passwordEdit;
    private Button loginButton;

    @Override
    public int getLayoutId() {
        return 2131427368;
    }

    @Override
    public void initView() {
        accountEdit = findViewById(R.id.account_edit);
        passwordEdit = findViewById(R.id.password_edit);
        loginButton = findViewById(R.id.login_button);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
