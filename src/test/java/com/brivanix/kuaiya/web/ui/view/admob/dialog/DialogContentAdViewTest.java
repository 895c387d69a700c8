package com.brivanix.kuaiya.web.ui.view.admob.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import com.brivanix.kuaiya.web.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The dialog's content ad view lays out its ad slots; with no ad filled its ad tag stays hidden. */
@RunWith(RobolectricTestRunner.class)
public class DialogContentAdViewTest {

    @Test
    public void laysOutItsSlotsAndHidesTheAdTagUntilAnAdFills() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogContentAdView view = new DialogContentAdView(activity);
        activity.setContentView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        view.layout(0, 0, 720, view.getMeasuredHeight());
        assertNotNull(view.getExitButton());
        assertEquals(view.getContentAdView().getCallToActionView(), view.findViewById(R.id.button_ad_action));
        assertEquals(View.GONE, view.findViewById(R.id.imageview_ad_tag).getVisibility());
    }
}
