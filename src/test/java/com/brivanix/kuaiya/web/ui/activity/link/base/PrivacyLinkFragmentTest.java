package com.brivanix.kuaiya.web.ui.activity.link.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.OtherVersionScreensTest;
import com.brivanix.kuaiya.web.ui.link.privacy.PrivacyActivity;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.link.LinkStateEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The link panel with the privacy icon, hosted as the other version's link wrappers host their panel. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyLinkFragmentTest {

    public static class Host extends LinkWrapperActivity {
        @Override
        protected BaseFragment createFragment() {
            return new PrivacyLinkFragment();
        }
    }

    @Test
    public void showsThePrivacyIconOpensPrivacyAndMovesItWithTheLink() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Host host = controller.get();
        OtherVersionScreensTest.layout(host.getWindow().getDecorView());
        TitleView title = host.findViewById(R.id.title_view);
        assertEquals("", ((TextView) title.findViewById(R.id.textview_title)).getText().toString());
        View privacy = title.getRightInnerImageView();
        assertEquals(View.VISIBLE, privacy.getVisibility());

        privacy.performClick();
        assertEquals(PrivacyActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // linked: the switch image goes, the icon moves to the edge; unlinked: back beside the switch
        LinkStateEvent.getInstance().notifyStateChanged(true);
        assertEquals(ScreenUtil.dpToPx(8f), ((ViewGroup.MarginLayoutParams) privacy.getLayoutParams()).rightMargin);
        LinkStateEvent.getInstance().notifyStateChanged(false);
        assertEquals(ScreenUtil.dpToPx(70f), ((ViewGroup.MarginLayoutParams) privacy.getLayoutParams()).rightMargin);
        controller.pause().stop().destroy();
    }
}
