package com.brivanix.kuaiya.web.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.setting.developerOptions.DeveloperOptionsActivity;

import app.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Settings lead to the developer options, where the web service's address is set. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void developerRowOpensTheServiceAddressSetting() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View root = settings.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);

        settings.findViewById(R.id.developer_item).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(DeveloperOptionsActivity.class.getName(), next.getComponent().getClassName());

        // A trailing slash typed by the user is dropped; leaving the screen stores the address.
        ActivityController<DeveloperOptionsActivity> options = Robolectric.buildActivity(DeveloperOptionsActivity.class, next).setup();
        ((EditText) options.get().findViewById(R.id.edittext_server_url)).setText("http://127.0.0.1:8080/");
        options.pause();
        assertEquals("http://127.0.0.1:8080", ServerConfig.getBaseUrl());
    }
}
