package com.brivanix.kuaiya.web.ui.send.media.file.zip.base;

import com.brivanix.kuaiya.web.ui.send.media.file.SendFileFragment;
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabViewListener;

public class SendZipBaseFragment extends SendFileFragment {
    @Override
    protected void initTitleTab() {
        super.initTitleTab();
        titleTabView.setLeftButtonText(2131558493);
        titleTabView.setRightButtonText(2131558695);
        // The parent fragment must implement TitleTabViewListener, otherwise the cast throws.
        titleTabView.setOnTitleTabViewListener((TitleTabViewListener) getParentFragment());
    }

    @Override
    protected boolean isZipList() {
        return true;
    }

    @Override
    public void onPageSelected(boolean selected) {
        super.onPageSelected(selected);
        if (selected) {
            // Selection is cleared only when the page becomes selected, not when it is left.
            resetSelection();
        }
    }

    @Override
    public void bindTitleTab() {
        super.bindTitleTab();
        // The tab is attached before it is shown.
        titleTabHelper.attachTitleTab(titleTabView);
        titleTabHelper.showTitleTab(titleTabView);
    }
}
