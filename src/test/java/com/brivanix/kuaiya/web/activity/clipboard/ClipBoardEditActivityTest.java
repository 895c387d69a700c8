package com.brivanix.kuaiya.web.activity.clipboard;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.activity.main.MainActivityTest;
import com.brivanix.kuaiya.web.ui.message.clipboard.ClipboardMessageStore;
import com.brivanix.kuaiya.web.ui.message.model.DmMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Text shared into the clipboard edit screen is kept when the user goes back; empty text is not. */
@RunWith(RobolectricTestRunner.class)
public class ClipBoardEditActivityTest {

    @Test
    public void sharedTextsAreStoredAndAnEmptyOneIsRefused() {
        share("first text");
        share("second text");
        share("");
        List<String> texts = new ArrayList<>();
        for (DmMessage message : ClipboardMessageStore.getInstance().getMessages()) {
            texts.add(message.mContent);
        }
        assertEquals(2, texts.size());
        assertEquals("first text", texts.get(0));
        assertEquals("second text", texts.get(1));
    }

    private static void share(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        ClipBoardEditActivity edit = Robolectric.buildActivity(ClipBoardEditActivity.class, intent).setup().get();
        MainActivityTest.layout(edit);
        assertEquals(text, ((android.widget.EditText) edit.findViewById(R.id.edittext_content)).getText().toString());
        edit.findViewById(R.id.layout_back).performClick();
    }
}
