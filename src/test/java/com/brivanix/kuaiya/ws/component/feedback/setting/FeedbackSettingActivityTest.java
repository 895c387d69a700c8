package com.brivanix.kuaiya.ws.component.feedback.setting;

import static org.junit.Assert.assertEquals;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.feedback.FeedbackRepository;
import com.brivanix.kuaiya.web.ui.feedback.model.UserInfo;
import com.brivanix.kuaiya.web.ui.view.itemview.InputItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The feedback contact screen shows the saved name and email and saves edits on leaving. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackSettingActivityTest {

    @Test
    public void showsAndSavesTheContactButNeverWithoutAName() {
        FeedbackRepository.storeUserInfo(new UserInfo("Ann", "ann@example.org"));
        FeedbackSettingActivity screen = open();
        InputItemView name = screen.findViewById(R.id.inputitemview_name);
        InputItemView email = screen.findViewById(R.id.inputitemview_email);
        assertEquals("Ann", name.getInput());
        assertEquals("ann@example.org", email.getInput());

        name.setInput("Bob");
        email.setInput("bob@example.org");
        screen.onBackPressed();
        assertEquals("bob@example.org", FeedbackRepository.loadUserInfo().mEmail);

        // A cleared name is not saved: the last contact stays.
        screen = open();
        ((InputItemView) screen.findViewById(R.id.inputitemview_name)).setInput("");
        screen.onBackPressed();
        assertEquals("Bob", FeedbackRepository.loadUserInfo().mName);
    }

    private static FeedbackSettingActivity open() {
        ActivityController<FeedbackSettingActivity> c = Robolectric.buildActivity(FeedbackSettingActivity.class).setup();
        c.get().getWindow().getDecorView().measure(0, 0);
        c.get().getWindow().getDecorView().layout(0, 0, 720, 1280);
        return c.get();
    }
}
