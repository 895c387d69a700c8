/*
 * Base for the photo and GIF tabs of the remote camera gallery, with a title tab bar and edit,
 * bottom and empty views from GridPhotoFragment. Subclasses supply getDataList. loadData reads it
 * on the thread pool and posts setItems to the RecyclerView, so the list is replaced on the view's
 * thread. A subclass calls observerFolder with its folder, and onDestroy removes that observer
 * again. Each reported change reloads the list and adds or removes the file in the shared remote
 * camera cache. Tab clicks are forwarded to the listener given to setOnTitleTabViewListener.
 */
package com.brivanix.kuaiya.web.ui.activity.inbox.remotecamera.photogif;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.manager.file.observer.FileChangeListener;
import com.brivanix.kuaiya.web.manager.file.observer.FileObserverManager;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.web.ui.activity.camera.cache.CameraCacheManagerProvider;
import com.brivanix.kuaiya.web.ui.base.photo.GridPhotoFragment;
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabViewListener;

import java.io.File;
import java.util.ArrayList;

public abstract class PhotoGifFragment extends GridPhotoFragment {

    private TitleTabViewListener mListener;

    public void setOnTitleTabViewListener(TitleTabViewListener listener) {
        mListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tab view is attached to the title's left side on every resume, not only at creation.
        titleView.attachLeftTab(titleTabView);
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        titleView.setLeftButtonText(R.string.comm_back);
        titleView.setLeftPaddingForArrow(false);
    }

    @Override
    protected boolean isTitleTabEnabled() {
        return true;
    }

    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();

        titleTabView.setLeftButtonText(R.string.webgallery_tab_photo);
        titleTabView.setRightButtonText(R.string.webgallery_tab_gif);
    }

    @Override
    public void onLeftTab() {
        // mListener is not null-checked, so setOnTitleTabViewListener must be called before a tab
        // can be clicked.
        mListener.onLeftTab();
    }

    @Override
    public void onRightTab() {
        mListener.onRightTab();
    }

    @Override
    protected boolean isEditViewEnabled() {
        return true;
    }

    @Override
    protected boolean isBottomViewEnabled() {
        return true;
    }

    @Override
    protected boolean isEmptyViewEnabled() {
        return true;
    }

    /** The tab's files, read off the main thread by loadData. */
    protected abstract ArrayList<File> getDataList();

    @Override
    protected void loadData() {
        ThreadPoolManager.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<File> files = getDataList();
                // getDataList runs on a pool thread, and posting through recyclerView brings
                // setItems back to the view's thread.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        setItems(files);
                    }
                });
            }
        });
    }

    private String mObservedPath;

    private final FileChangeListener mFolderListener = new FileChangeListener() {
        @Override
        public void onChanged(boolean delete, String path) {
            // The observer reports a delete flag while onObserverFileChanged takes a create flag,
            // so the value is inverted here.
            onObserverFileChanged(!delete, path);
        }
    };

    /** Watches the tab's folder until the fragment is destroyed; each change reloads the list. */
    protected void observerFolder(String path) {
        mObservedPath = path;
        FileObserverManager.INSTANCE.addObserver(path, mFolderListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when observerFolder was never called, in which case no observer was registered.
        if (mObservedPath != null) {
            FileObserverManager.INSTANCE.removeObserver(mObservedPath, mFolderListener);
        }
    }

    /** Deletes the selected files and leaves edit mode. */
    protected void deleteItems() {
        adapter.removeSelected();
        editView.doCancelEdit();
    }

    @Override
    protected void onFileDeleted() {
        loadData();
    }

    public void onObserverFileChanged(boolean create, String path) {
        loadData();
        // The list is reloaded on every change. A new file enters the shared cache only when this
        // fragment is not resumed or the preview fragment is usable. A deleted file is always
        // removed from the cache.
        if (create) {
            if (!mIsResume
                    || isFragmentUsable(previewFragment)) {
                CameraCacheManagerProvider.getRemoteCameraCacheManager().add(new File(path));
            }
        } else {
            CameraCacheManagerProvider.getRemoteCameraCacheManager().remove(new File(path));
        }
    }

    @Override
    public void onFileChanged(File file) {
        super.onFileChanged(file);
        String path = file.getAbsolutePath();
        CameraCacheManagerProvider.getRemoteCameraCacheManager().remove(new File(path));
    }
}
