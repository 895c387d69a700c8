/*
 * Login screen that binds the phone number field, the password field and the login button from its
 * layout, and routes the button's clicks to this activity's onClick, which switches on the clicked
 * view's id.
 */
package com.brivanix.kuaiya.web.ui.activity.mine;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;

public class LoginActivity extends BaseActivity {

    private EditText phoneInput;
    private EditText passwordInput;
    private Button loginButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews() {
        phoneInput = (EditText) findViewById(R.id.edittext_phonenumber);
        passwordInput = (EditText) findViewById(R.id.edittext_password);
        loginButton = (Button) findViewById(R.id.button_login);

        // The activity itself is the listener, so login button clicks arrive in onClick below.
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
