/*
 * Base for photo lists that open a PreviewFragment child over the list and act as its
 * PreviewCallback. openPreview reuses or creates the preview, gives it the selection mode and
 * start position, and places it in layout_preview. While it is open, the preview reads the list,
 * counts and selection from here and reports selection changes, file changes and closing back.
 * needRefresh tells the next openPreview to reload the preview, and dirty makes onClose redraw the
 * list views.
 */
package com.brivanix.kuaiya.ws.component.fragment.photo;

import app.file.util.FileUtils;

import com.brivanix.kuaiya.ws.component.fragment.menu.MenuRecyclerFragment;
import com.brivanix.kuaiya.ws.component.fragment.preview.PreviewCallback;
import com.brivanix.kuaiya.ws.component.fragment.preview.PreviewFragment;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.leak.LeakWatcher;

import java.io.File;
import java.util.ArrayList;

public abstract class ListPhotoFragment<T> extends MenuRecyclerFragment<T> implements PreviewCallback {
    /**
     * Kept after the preview closes so the next openPreview reuses it; onDestroy hands it to
     * LeakWatcher.
     */
    protected PreviewFragment previewFragment;
    /**
     * Set by searches, requestRefresh and list changes; openPreview passes it to the preview and
     * then clears it.
     */
    protected boolean needRefresh;
    /** Set when the selection changed in the preview, so onClose refreshes the list views. */
    private boolean dirty;
    /**
     * Time of the last accepted openPreview, or 0 before the first.
     */
    private long lastPreviewTime;

    private boolean isPreviewShowing() {
        return isFragmentUsable(previewFragment);
    }

    private int getCurrentPosition() {
        return adapter.indexOf((T) previewFragment.getCurrentImage());
    }

    /**
     * While the preview is showing, back closes it and the event is consumed; otherwise false lets
     * the caller handle it.
     */
    @Override
    protected boolean onBackPressedFirst() {
        if (isPreviewShowing()) {
            onClose();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LeakWatcher.getInstance().watch(previewFragment);
    }

    protected PreviewFragment createPreviewFragment() {
        return new PreviewFragment();
    }

    protected void closePreview() {
        removeChildFragment(previewFragment, 4);
    }

    protected boolean isBottomLayoutVisible() {
        return isEditable();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_listphoto;
    }

    /**
     * During search the preview gets a new list holding only items whose FileUtils.getFileType is
     * 1; otherwise it gets the adapter's item list.
     */
    @Override
    public ArrayList<File> getPreviewList() {
        if (isSearchViewVisible()) {
            ArrayList<File> list = adapter != null ? new ArrayList<File>((ArrayList<File>) (ArrayList<?>) adapter.getItems()) : new ArrayList<File>();
            ArrayList<File> result = new ArrayList<File>();
            for (File f : list) {
                if (FileUtils.getFileType(f) == 1) {
                    result.add(f);
                }
            }
            return result;
        }
        return adapter != null ? (ArrayList<File>) (ArrayList<?>) adapter.getItems() : new ArrayList<File>();
    }

    /**
     * While searching, this counts image files among the items rather than selected ones.
     */
    @Override
    public int getSelectNum() {
        if (isSearchViewVisible()) {
            int i = 0;
            for (File f : (ArrayList<File>) (ArrayList<?>) adapter.getItems()) {
                if (FileUtils.isImageFile(f)) {
                    i++;
                }
            }
            return i;
        }
        return adapter.getSelectedCount();
    }

    @Override
    public void onSearch(String text) {
        super.onSearch(text);
        needRefresh = true;
    }

    /**
     * When searching, the index is taken among image files only; List.indexOf gives -1 if data is
     * absent.
     */
    @Override
    public int getSelectIndex(int position, File data) {
        if (isSearchViewVisible()) {
            ArrayList<Object> list = new ArrayList<>();
            for (File f : (ArrayList<File>) (ArrayList<?>) adapter.getItems()) {
                if (FileUtils.isImageFile(f)) {
                    list.add(f);
                }
            }
            return list.indexOf(data);
        }
        return adapter.getItems().indexOf(data);
    }

    @Override
    public void onFileChanged(File file) {
        FileUtils.deleteFile(file, true);
        onFileDeleted();
    }

    /**
     * The selected argument is not consulted: the item is toggled, and dirty makes onClose refresh
     * the views.
     */
    @Override
    public void onSelectChanged(boolean selected, int position, File file) {
        adapter.toggleSelection((T) file);
        dirty = true;
    }


    @Override
    public boolean isSelected(int position, File data) {
        return adapter.isSelected((T) data);
    }

    public void requestRefresh() {
        needRefresh = true;
    }

    protected boolean isSearchViewVisible() {
        return false;
    }

    protected abstract void onFileDeleted();

    /**
     * The position is read from the preview after it is removed, since the reference is still
     * held. The edit, bottom and action views are redrawn only when a selection changed, but the
     * list always scrolls back to the previewed item.
     */
    @Override
    public void onClose() {
        closePreview();
        currentPosition = getCurrentPosition();
        if (dirty) {
            adapter.notifyDataChanged();
            onAdapterUpdated();
            if (isEditViewEnabled()) {
                refreshEditView();
            }
            if (isBottomViewEnabled()) {
                refreshBottomView();
            }
            if (isActionViewEnabled()) {
                refreshActionView();
            }
        }
        scrollToCurrentPosition();
    }

    /**
     * Repeated taps are throttled: a first call at 1000 ms is accepted, one at 1200 is dropped
     * without moving the timestamp, and one at 1400 is accepted and records 1400. An already
     * usable preview also returns early.
     */
    protected synchronized void openPreview(int position) {
        if (isFragmentUsable(previewFragment)) {
            return;
        }
        // ignore requests that follow the previous one within 300 ms
        if (lastPreviewTime == 0) {
            lastPreviewTime = System.currentTimeMillis();
        } else {
            long cur = System.currentTimeMillis();
            if (cur - lastPreviewTime < 300) {
                return;
            }
            lastPreviewTime = cur;
        }
        // After recreation the manager may already hold a preview under the tag, so it is looked
        // up before a new one is made; the listener is set only when the reference is first
        // obtained.
        if (previewFragment == null) {
            previewFragment = (PreviewFragment) getChildFragmentManager().findFragmentByTag("PreviewFragment");
            if (previewFragment == null) {
                previewFragment = createPreviewFragment();
            }
            previewFragment.setOnPreviewListener(this);
        }
        previewFragment.setSelectionState(isBottomLayoutVisible(), isPreviewLooping());
        previewFragment.setCurrentPosition(position, needRefresh);
        replaceChildFragmentWithTag(R.id.layout_preview, previewFragment, 0, "PreviewFragment");
        needRefresh = false;
        if (isSearchEnabled() && isSearchMode()) {
            mRefreshHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchView.clearFocus();
                    searchView.hideSoftKeyboard();
                }
            }, getResources().getInteger(R.integer.activity_anim_normal));
        }
    }

    protected boolean isTopLayoutVisible() {
        return true;
    }

    protected boolean isPreviewLooping() {
        return false;
    }

    @Override
    public int getTitleLeftId() {
        return 0;
    }

    /**
     * If the preview is open and the list emptied or its current item is gone, the preview closes
     * and the next open reloads. Otherwise, with the top layout visible, the preview reloads at
     * its own position. With no preview open, only the next open is flagged to reload.
     */
    @Override
    protected void onListEmptyChanged(boolean empty) {
        if (isPreviewShowing()) {
            if (empty || !previewFragment.isCurrentItemAvailable()) {
                closePreview();
                needRefresh = true;
            } else if (isTopLayoutVisible()) {
                currentPosition = previewFragment.getCurrentPosition();
                previewFragment.setCurrentPosition(currentPosition, true);
            }
        } else {
            needRefresh = true;
        }
    }

    @Override
    protected int getUpdateThrottle() {
        return 500;
    }
}
