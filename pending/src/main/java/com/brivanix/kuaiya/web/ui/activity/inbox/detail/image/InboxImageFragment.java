/*
 * Shows the images of an inbox entry as a multi-select grid with an action bar, and can turn a
 * multi-image selection into a GIF. The grid adapter reports each selection change back here,
 * which refreshes the edit count and the action bar. GIF creation goes from the speed dialog to
 * the generator and, on success, to the GIF screen. The selection is read when generation starts,
 * and edit mode is cancelled only inside the generator callbacks, so the selected items are still
 * in place when they are handed over.
 */
package com.brivanix.kuaiya.web.ui.activity.inbox.detail.image;

import android.content.Intent;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.component.baseui.photo.adapter.GridPhotoAdapter;
import com.brivanix.kuaiya.web.ui.activity.gif.GifActivity;
import com.brivanix.kuaiya.web.ui.activity.inbox.detail.base.InboxBaseFragment;
import com.brivanix.kuaiya.ws.component.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.ws.component.analytics.Analytics;
import com.brivanix.kuaiya.ws.component.cache.CacheManager;
import com.brivanix.kuaiya.ws.component.gif_generator.generator.GifGenerateListener;
import com.brivanix.kuaiya.ws.component.gif_generator.generator.GifGenerator;
import com.brivanix.kuaiya.ws.component.gif_generator.speed.GifSpeedDialog;
import com.brivanix.kuaiya.ws.component.setting.SettingsManager;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片
 *
 */

public class InboxImageFragment extends InboxBaseFragment {


    /**
     * Returns false, matching the grid adapter that createAdapter builds.
     */
    @Override
    protected boolean useListView() {
        return false;
    }

    @Override
    protected boolean useActionView() {
        return true;
    }

    /**
     * Registers five action items on top of the base setup; each pair of numeric codes is
     * interpreted by the action view.
     */
    @Override
    protected void initActionView() {
        super.initActionView();
        mActionView.addItemView(1,0);
        mActionView.addItemView(2,1);
        mActionView.addItemView(3,3);
        mActionView.addItemView(4,2);
        mActionView.addItemView(5,6);
    }

    /**
     * Runs after the base refresh so this rule has the last word: the item identified by 3 is
     * enabled only when more than one item is selected, e.g. 1 selected gives false and 2 gives
     * true.
     */
    @Override
    protected void refreshActionView() {
        super.refreshActionView();
        mActionView.setEnabled(mAdapter.getSelectNum()>1,3);
    }

    /**
     * Opens the speed dialog for the current selection; only its callback calls createGif, passing
     * the chosen time on.
     */
    @Override
    protected void actionGif() {
        com.brivanix.kuaiya.ws.component.gif_generator.speed.GifSpeedHelper.showSpeedDialog(getActivity(), mAdapter.getSelectItems(), new GifSpeedDialog.OnSpeedSelectedListener() {
            @Override
            public void onSpeedSelected(int time) {
                createGif(time);
            }
        });
    }

    /**
     * Reads the save path from settings and the selection again at this point, then hands both to
     * the generator with the frame time. Both outcomes leave edit mode; only success opens the GIF
     * screen through the base two-argument startActivity with code 12 and logs the multi-generate
     * event.
     */
    private void createGif(final int time) {
        final String output = SettingsManager.getInstance().getGifSavePath();
        GifGenerator.generate(getActivity(), mAdapter.getSelectItems(), time, output, new GifGenerateListener() {
            @Override
            public void onFailed() {
                mEditView.doCancelEdit();
            }

            @Override
            public void onSuccess() {
                mEditView.doCancelEdit();
                Intent intent = new Intent(getActivity(), GifActivity.class);
                startActivity(intent, 12);
                Analytics.onEvent("inboxdetail_multigenerategif");
            }
        });
    }

    @Override
    protected BaseMultiSelectAdapter<File> createAdapter() {
        // Grid adapter whose callbacks route back into this fragment: it uses the fragment's cache
        // manager and shows the GIF tag and selection numbers.
        return new GridPhotoAdapter<File>(getActivity()) {
            @Override
            public CacheManager<File> getCacheManager() {
                return InboxImageFragment.this.getCacheManager();
            }

            @Override
            public boolean showGifTag() {
                return true;
            }

            @Override
            public boolean showSelectNum() {
                return true;
            }

            // Each selection toggle refreshes the count and the action bar, which re-evaluates the
            // more-than-one rule in refreshActionView.
            @Override
            public void onSelectStateChanged() {
                refreshEditViewNum();
                refreshActionView();
            }

            // Previews by position alone; isGif is ignored, and two analytics events record the
            // view with type image.
            @Override
            public void onPreviewImage(int pos, boolean isGif) {
                previewImage(pos);
                Analytics.onEvent("inboxdetail_view");
                Analytics.onEvent("inboxdetail_view_type", "image");
            }

            // Shows the menu dialog whatever showMenu says.
            @Override
            public void onLongClickImage(int pos, boolean showMenu) {
                showMenuDialog(pos);
            }
        };
    }

    @Override
    protected int getSendEffectAnimViewId() {
        return R.id.imageview;
    }

    /**
     * Returns the same six action keys for every position; a new list is built per call, so a
     * change to one returned list does not reach another.
     */
    @Override
    protected ArrayList<String> getMenuDialogActionList(int pos) {
        ArrayList<String> list = new ArrayList<>();
        list.add("send");
        list.add("blue_tooth_send");
        list.add("share");
        list.add("rename");
        list.add("detail");
        list.add("delete");
        return list;
    }

    @Override
    protected boolean showSelectPosWhenPreview() {
        return true;
    }
}
