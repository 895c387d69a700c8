package com.brivanix.kuaiya.web.ui.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.setting.inbox.InboxSettingActivity;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.view.itemview.SwitchItemView;

import app.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** A screen on the base chain (BaseActivity, TitleView, an item view) and a MessageDialog. */
@RunWith(RobolectricTestRunner.class)
public class InboxSettingActivityTest {

    @Test
    public void switchStoresTheSettingAndBackClosesTheScreen() {
        ActivityController<InboxSettingActivity> controller =
                Robolectric.buildActivity(InboxSettingActivity.class).setup();
        InboxSettingActivity activity = controller.get();
        SwitchItemView item = activity.findViewById(R.id.switch_auto_install);
        boolean before = AppSettings.getInstance().isAutoOpenApk();
        assertTrue(before == item.isChecked());

        ((CompoundButton) findSwitch(item)).performClick();
        assertTrue(AppSettings.getInstance().isAutoOpenApk() != before);

        activity.findViewById(R.id.imageview_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void messageDialogButtonReachesItsListener() {
        InboxSettingActivity activity = Robolectric.buildActivity(InboxSettingActivity.class).setup().get();
        final boolean[] clicked = {false};
        MessageDialog.Builder builder = new MessageDialog.Builder(activity);
        builder.setMessage("Delete the file?");
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.app_name, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked[0] = true;
            }
        });
        MessageDialog dialog = builder.showDialog();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        assertFalse(clicked[0]);
        View positive = findButton(dialog.getWindow().getDecorView(), activity.getString(R.string.app_name));
        positive.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(clicked[0]);
    }

    private static View findSwitch(View view) {
        if (view instanceof CompoundButton) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findSwitch(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findButton(View view, String text) {
        if (view instanceof android.widget.TextView
                && text.contentEquals(((android.widget.TextView) view).getText()) && view.isClickable()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findButton(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
