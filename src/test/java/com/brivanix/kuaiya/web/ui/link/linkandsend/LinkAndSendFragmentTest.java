package com.brivanix.kuaiya.web.ui.link.linkandsend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.activity.FragmentWrapperActivity;
import com.brivanix.kuaiya.web.ui.link.shareSend.FileListFragment;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The link-and-send page shows the link panel with the file list in a card under it; back asks first. */
@RunWith(RobolectricTestRunner.class)
public class LinkAndSendFragmentTest {

    /** The other version's LinkAndSendActivity hosts this page the same way. */
    public static class Host extends FragmentWrapperActivity {
        @Override
        protected BaseFragment createFragment() {
            return new LinkAndSendFragment();
        }
    }

    @Test
    public void showsTheFileListCardUnderTheLinkPanelAndAsksBeforeLeaving() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Host host = controller.get();
        ShadowLooper.idleMainLooper();
        View root = host.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);

        ViewGroup content = host.findViewById(R.id.content_layout);
        assertTrue(content.getChildAt(2) instanceof CardView);
        BaseFragment page = (BaseFragment) host.getSupportFragmentManager().getFragments().get(0);
        assertTrue(page.getChildFragmentManager().findFragmentById(R.id.cardview_link_ad) instanceof FileListFragment);

        host.onBackPressed();
        assertFalse(host.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, host.getSupportFragmentManager().getFragments().size());
        controller.pause().stop().destroy();
    }
}
