package com.brivanix.kuaiya.web.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import com.brivanix.kuaiya.web.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The login screen shows its account and password fields; the login button leaves the screen open. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void showsItsFieldsAndStaysOnLogin() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        EditText account = screen.findViewById(R.id.account_edit);
        account.setText("ann");
        ((EditText) screen.findViewById(R.id.password_edit)).setText("secret");
        screen.findViewById(R.id.login_button).performClick();
        assertEquals("ann", account.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.login_button).getVisibility());
        assertFalse(screen.isFinishing());
    }
}
