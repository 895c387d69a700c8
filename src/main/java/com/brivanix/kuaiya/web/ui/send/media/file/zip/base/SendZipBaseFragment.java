/*
 * Base for the zip fragments that turns on the two-button title tab, labels its buttons and
 * forwards tab clicks to the parent fragment, clearing any selection whenever the fragment becomes
 * selected.
 */
package com.brivanix.kuaiya.web.ui.send.media.file.zip.base;

import android.view.View;

import com.brivanix.kuaiya.web.ui.send.media.file.SendFileFragment;
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabViewListener;

public class SendZipBaseFragment extends SendFileFragment {
    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();
        titleTabView.setLeftButtonText(2131558493);
        titleTabView.setRightButtonText(2131558695);
        // The cast requires the parent fragment to implement TitleTabViewListener, or a
        // ClassCastException is thrown.
        titleTabView.setOnTitleTabViewListener((TitleTabViewListener) getParentFragment());
    }

    @Override
    protected boolean isTitleTabEnabled() {
        return true;
    }

    @Override
    public void onVisibilityChanged(boolean selected) {
        super.onVisibilityChanged(selected);
        if (selected) {
            onDisSelectAll();
        }
    }

    public void bindTitleTab() {
        titleView.attachLeftTab(titleTabView);
        titleTabView.setVisibility(View.VISIBLE);
    }
}
