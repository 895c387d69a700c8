/*
 * Shows received image files in a selectable grid on top of the shared inbox screen, and adds a
 * flow that turns several selected images into a GIF. The adapter's onItemSelected hook adds the
 * item to the selection through insertItem. Its onSelectionChanged hook opens the preview at the
 * given position, and a long press opens the per-file menu. The GIF action first opens a speed
 * dialog for the current selection. The chosen speed then goes to the generator, whose callbacks
 * end edit mode and, on success, open the GIF screen.
 */
package com.brivanix.kuaiya.web.ui.inbox.detail.image;

import android.content.Intent;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.photo.FileGridPhotoAdapter;
import com.brivanix.kuaiya.web.ui.gif.GifActivity;
import com.brivanix.kuaiya.web.ui.inbox.detail.base.InboxBaseFragment;
import com.brivanix.kuaiya.ws.component.gif_generator.generator.GifGenerateListener;
import com.brivanix.kuaiya.ws.component.gif_generator.generator.GifGenerator;
import com.brivanix.kuaiya.ws.component.gif_generator.speed.GifSpeedDialog;
import com.brivanix.kuaiya.ws.component.gif_generator.speed.GifSpeedLauncher;

import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import ws.lib.core.common.feature.adapter.recycler.multiselect.SelectableAdapter;
import lib.common.support.module.feature.stats.EventTracker;
import app.feature.storage.StoragePathManager;

import java.io.File;
import java.util.ArrayList;

public class InboxImageFragment extends InboxBaseFragment {

    @Override
    protected SelectableAdapter<File> createAdapter() {
        // Anonymous grid adapter with selection and GIF tags switched on; each callback hands the
        // work back to the enclosing fragment.
        return new FileGridPhotoAdapter(getActivity()) {

            @Override
            protected void onItemSelected(int pos, File file, boolean forceLongPressSelected) {
                // The item joins the fragment's selection first, then the long-press flag is
                // passed on unchanged so the mode change can tell how selection began.
                InboxImageFragment.this.insertItem(pos, file);
                onSelectionModeChanged(forceLongPressSelected);
            }

            @Override
            public boolean isSelectionEnabled() {
                return true;
            }

            @Override
            public boolean isGifTagEnabled() {
                return true;
            }

            @Override
            public void onSelectionChanged(int selected, boolean startEdit) {
                // The int received here is used directly as the preview position, and each call
                // also logs an image-type view event.
                InboxImageFragment.this.openPreview(selected);
                EventTracker.onEvent("inboxdetail_view_type", "image");
            }

            @Override
            protected void onItemLongClick(int pos, File file) {
                InboxImageFragment.this.showMenu(pos);
            }
        };
    }

    protected boolean isGifGenerateEnabled() {
        return true;
    }

    @Override
    protected boolean isSearchEnabled() {
        return true;
    }

    protected boolean isPickerMode() {
        return false;
    }

    @Override
    protected void onActionViewCreated() {
        super.onActionViewCreated();
        // More-menu action ids in display order 2, 4, 3; id 4 is the GIF action caught in
        // onActionClick, while the media tab offers only 2 and 3.
        ArrayList<Integer> list = new ArrayList();
        list.add(2);
        list.add(4);
        list.add(3);
        actionView.setMoreActionList(list);
    }

    /**
     * The file argument is not consulted: every image gets the same seven actions in the same
     * order, and getMenuItems feeds this list to the long-press menu.
     */
    protected ArrayList<String> getFileActions(File file) {
        ArrayList<String> list = new ArrayList();

        list.add("send");
        list.add("qr_share");
        list.add("blue_tooth_send");
        list.add("share");
        list.add("rename");
        list.add("delete");
        list.add("detail");
        return list;

    }

    /**
     * Action 4 (GIF) comes from the more list; the others go to the base.
     */
    @Override
    public void onActionClick(int action) {
        if (action == 4) {
            showSpeedDialog();
        } else {
            super.onActionClick(action);
        }
    }

    protected void showSpeedDialog() {
        // A GIF needs at least two frames, so with zero or one image selected only a toast is
        // shown; for example, one selected image gives the toast and no dialog.
        if (adapter.getSelectedCount() <= 1) {
            ToastHelper.show(2131558571);
        } else {
            GifSpeedLauncher.show(getActivity(), adapter.getSelectedList(), new GifSpeedDialog.SpeedListener() {
                @Override
                public void onSpeedSelected(int speed) {
                    generateGif(speed);
                }
            });
        }
    }

    /**
     * Output goes to the shared GIF folder. On success edit mode ends before GifActivity starts
     * with the fade animation (12); on cancel edit mode simply ends.
     */
    private void generateGif(int speed) {
        String path = StoragePathManager.getInstance().getGifPath();
        GifGenerator.generate(getActivity(), adapter.getSelectedList(), speed, path, new GifGenerateListener() {
            @Override
            public void onSuccess() {
                editView.doCancelEdit();
                Intent intent = new Intent(getActivity(), GifActivity.class);
                startActivityWithAnim(intent, 12);
                EventTracker.onEvent("inboxdetail_multigenerategif");
            }

            @Override
            public void onFailure() {
                editView.doCancelEdit();
            }
        });
    }

    @Override
    protected ArrayList getMenuItems(Object file) {
        // The cast requires the base to pass a File; any other type throws ClassCastException.
        return getFileActions((File) file);
    }

    @Override
    protected int getSendEffectAnimViewId() {
        // The send effect animation is anchored to the photo grid.
        return R.id.grid_view;
    }
}
