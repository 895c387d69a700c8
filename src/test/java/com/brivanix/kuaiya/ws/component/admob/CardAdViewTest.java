package com.brivanix.kuaiya.ws.component.admob;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.admob.adview.advanced_mix.WsMixAdView;
import com.brivanix.kuaiya.ws.component.admob.cardadview.mix.SendMixCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Ad cards of the component library: no ad fills, so each ends on its empty view, and a tap on it loads again. */
@RunWith(RobolectricTestRunner.class)
public class CardAdViewTest {

    @Test
    public void sendMixCardShowsItsEmptyViewAfterNoFillAndRetriesOnTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SendMixCardView card = new SendMixCardView(activity);
        activity.setContentView(card);
        card.loadAd();
        ShadowLooper.idleMainLooper();
        layOut(card);
        // The ad view (holding the content and app-install views) keeps its place but shows nothing.
        assertEquals(View.INVISIBLE, ((View) card.findViewById(R.id.content_adview).getParent()).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.emptyview).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.progresswheel).getVisibility());

        card.findViewById(R.id.emptyview).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.progresswheel).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.emptyview).getVisibility());
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, card.findViewById(R.id.emptyview).getVisibility());
    }

    @Test
    public void mixAdViewHidesItsAdsAfterNoFillAndRetriesOnTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WsMixAdView card = new WsMixAdView(activity, 0);
        activity.setContentView(card);
        card.loadAd();
        assertEquals(View.VISIBLE, card.findViewById(R.id.progresswheel).getVisibility());
        ShadowLooper.idleMainLooper();
        layOut(card);
        FrameLayout views = card.findViewById(R.id.layout_views);
        assertEquals(View.GONE, views.getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.progresswheel).getVisibility());
        View empty = card.findViewById(R.id.emptyview);
        assertEquals(View.VISIBLE, empty.getVisibility());

        empty.performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.progresswheel).getVisibility());
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.progresswheel).getVisibility());
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
