package com.brivanix.kuaiya.web.ui.useRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.useRecord.admob.UseRecordAdActivity;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Usage statistics: the camera chart names its slices opened, captured and GIF. */
@RunWith(RobolectricTestRunner.class)
public class UseRecordAdActivityTest {

    @Test
    public void cameraChartLabelsTheTakenSliceAsCapture() throws Exception {
        UseRecordAdActivity screen = Robolectric.buildActivity(UseRecordAdActivity.class).setup().get();
        ViewPager pager = screen.findViewById(2131231295);
        pager.setCurrentItem(4, false);
        PieDataSet camera = null;
        for (int i = 0; i < 100 && camera == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            camera = findCameraSlices(pager);
        }
        assertNotNull(camera);
        assertEquals("Capture", camera.getEntryForIndex(1).getLabel());
    }

    /** The data of the chart whose first slice is the camera's "Open" slice. */
    private static PieDataSet findCameraSlices(View view) {
        if (view instanceof PieChart && ((PieChart) view).getData() != null) {
            PieDataSet set = ((PieChart) view).getData().getDataSet();
            return set.getEntryCount() == 3 && view.getContext().getString(R.string.comm_open)
                    .equals(set.getEntryForIndex(0).getLabel()) ? set : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PieDataSet found = findCameraSlices(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
