package com.brivanix.kuaiya.web.ui.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Text shared from another app lands in the message screen's list fragment and is sent from there. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @Test
    public void sharedTextIsOfferedAndSendingAddsItToTheList() throws Exception {
        Intent shared = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)
                .setAction(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "a link from another app");
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, shared).setup().get();
        // The first load of the list (messages kept on the phone) ends before counting.
        Screens.settle(activity);

        EditText input = activity.findViewById(R.id.edittext_send);
        assertEquals("a link from another app", input.getText().toString());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The first load also runs on a worker thread: messages another screen stored before count too.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        int before = list.getAdapter().getItemCount();

        activity.findViewById(R.id.imageview_send).performClick();
        ShadowLooper.idleMainLooper();
        // The list reloads on a worker thread, then on the main looper.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == before; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertEquals(before + 1, list.getAdapter().getItemCount());
    }
}
