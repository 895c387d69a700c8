package com.brivanix.kuaiya.web.ui.activity.inbox.remotecamera.photogif;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.camera.cache.CameraCacheManagerProvider;
import com.brivanix.kuaiya.web.ui.base.photo.GridPhotoFragment;
import com.brivanix.kuaiya.web.ui.view.titletabview.TitleTabListener;

import java.io.File;

/**
 * Base for the photo and GIF tabs. Tab clicks are passed on to the listener given in
 * setOnTitleTabViewListener.
 */
public abstract class PhotoGifFragment extends GridPhotoFragment {

    private TitleTabListener mListener;

    public void setOnTitleTabViewListener(TitleTabListener listener) {
        mListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applied on every resume so the left title area fits beside the tab view.
        mTitleView.tuningLeftLayoutWithTabView();
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        mTitleView.setLeftText(R.string.comm_back);
        mTitleView.showLeftIcon(false);
    }

    @Override
    protected boolean showTitleTabView() {
        return true;
    }

    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();

        mTitleTabView.setLeftButtonText(R.string.webgallery_tab_photo);
        mTitleTabView.setRightButtonText(R.string.webgallery_tab_gif);
    }

    @Override
    public void onLeftTab() {
        // mListener is used without a null check, so setOnTitleTabViewListener must be called
        // before any tab can be clicked.
        mListener.onLeftTab();
    }

    @Override
    public void onRightTab() {
        mListener.onRightTab();
    }

    @Override
    protected boolean showEditView() {
        return true;
    }

    @Override
    public void onObserverFileChanged(boolean create, String path) {
        super.onObserverFileChanged(create, path);
        // A created file is added to the cache only while the fragment is not resumed or the
        // preview is showing. A removed file always leaves the cache.
        if (create) {
            if (!mIsResume
                    || isPreviewFragmentShow()) {
                CameraCacheManagerProvider.getRemoteCameraCacheManager().add(new File(path));
            }
        } else {
            CameraCacheManagerProvider.getRemoteCameraCacheManager().remove(new File(path));
        }
    }

    @Override
    public void onDelete(File file) {
        // Keep the shared cache in step with files deleted from this screen.
        super.onDelete(file);
        String path = file.getAbsolutePath();
        CameraCacheManagerProvider.getRemoteCameraCacheManager().remove(new File(path));
    }
}
