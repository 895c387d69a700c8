package com.brivanix.kuaiya.web.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.useRecord.counter.SendRecordManager;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The "me" statistics screen: its send chart shows the send record's counts. */
@RunWith(RobolectricTestRunner.class)
public class MeActivityTest {

    @Test
    public void sendChartCountsTwoSentFilesAndRateWithoutStoreOpensWebPage() throws Exception {
        // The use records hold their preferences weakly: drop any left from an earlier test's app first.
        System.gc();
        SendRecordManager.getInstance().addCount(0, 1); // an image sent
        SendRecordManager.getInstance().addCount(5, 1); // an APK sent
        MeActivity screen = Robolectric.buildActivity(MeActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        PieChart send = null;
        for (int i = 0; i < 100 && send == null; i++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 3000);
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            send = findChart(root, screen.getString(R.string.comm_image));
        }
        assertNotNull(send);
        PieDataSet slices = send.getData().getDataSet();
        assertEquals(2, slices.getEntryCount());
        assertEquals(screen.getString(R.string.comm_apk), slices.getEntryForIndex(1).getLabel());
        assertEquals(1f, slices.getEntryForIndex(1).getValue(), 0f);
        TextView badge = ((View) send.getParent()).findViewById(R.id.textview_new);
        assertEquals("+2", badge.getText().toString());

        // No store app handles market links here, so rating opens the store's web page.
        root.findViewById(R.id.button_rate).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(started.getDataString(), started.getDataString().startsWith("http"));
    }

    /** The chart with data whose first of two slices carries the given label. */
    private static PieChart findChart(View view, String firstLabel) {
        if (view instanceof PieChart && ((PieChart) view).getData() != null) {
            PieDataSet set = ((PieChart) view).getData().getDataSet();
            return set.getEntryCount() == 2 && firstLabel.equals(set.getEntryForIndex(0).getLabel())
                    ? (PieChart) view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PieChart found = findChart(((ViewGroup) view).getChildAt(i), firstLabel);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
