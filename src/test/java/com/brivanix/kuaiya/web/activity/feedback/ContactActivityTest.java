package com.brivanix.kuaiya.web.activity.feedback;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.activity.main.MainActivityTest;
import com.brivanix.kuaiya.web.ui.feedback.FeedbackRepository;
import com.brivanix.kuaiya.web.ui.feedback.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The contact screen shows the feedback contact's email and stores the edit, trimmed, on leaving. */
@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    @Test
    public void showsAndStoresTheContactKeepingTheName() {
        FeedbackRepository.storeUserInfo(new UserInfo("Ann", "ann@example.org"));
        ContactActivity screen = open();
        EditText contact = screen.findViewById(R.id.edittext_contact);
        assertEquals("ann@example.org", contact.getText().toString());
        assertEquals(contact.length(), contact.getSelectionStart());

        contact.setText("  bob@example.org ");
        screen.findViewById(R.id.layout_back).performClick();
        assertEquals("bob@example.org", FeedbackRepository.loadUserInfo().mEmail);
        assertEquals("Ann", FeedbackRepository.loadUserInfo().mName);

        screen = open();
        assertEquals("bob@example.org", ((EditText) screen.findViewById(R.id.edittext_contact)).getText().toString());
    }

    private static ContactActivity open() {
        ContactActivity screen = Robolectric.buildActivity(ContactActivity.class).setup().get();
        MainActivityTest.layout(screen);
        return screen;
    }
}
