/*
 * Shows the GIF files of the media GIF directory in a selectable photo grid, and lets the user
 * send, Bluetooth-send, share, inspect and delete them, one at a time through a long-press menu or
 * in bulk through the edit and action bars. A shared GIF cache manager is kept in step with the
 * disk through folder-observer callbacks, inbox-change events and both delete paths. A floating
 * button opens CreateGifActivity for a result, and only a RESULT_OK return reloads the grid. Two
 * intent flags read in parseIntent decide the title's left button and whether the create button is
 * shown or animated at all.
 */
package com.brivanix.kuaiya.web.ui.activity.gif;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.component.baseui.photo.GridPhotoFragment;
import com.brivanix.kuaiya.web.component.baseui.photo.adapter.GridPhotoAdapter;
import com.brivanix.kuaiya.web.dialog.DeleteFailureDialog;
import com.brivanix.kuaiya.web.ui.activity.camera.cache.CameraCacheManagerProvider;
import com.brivanix.kuaiya.web.ui.activity.gif.creategif.CreateGifActivity;
import com.brivanix.kuaiya.web.ui.activity.send.manager.SendEffectHelper;
import com.brivanix.kuaiya.web.ui.activity.send.manager.SendManager;
import com.brivanix.kuaiya.ws.base.anim.FabAnimator;
import com.brivanix.kuaiya.ws.base.bluetooth.BluetoothSender;
import com.brivanix.kuaiya.ws.base.email.EmailSender;
import com.brivanix.kuaiya.ws.base.file.FileTypeUtils;
import com.brivanix.kuaiya.ws.base.thread.BackgroundExecutor;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.adapter.multiselect.BaseMultiSelectAdapter;
import com.brivanix.kuaiya.ws.component.cache.CacheManager;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.file.media.dir.MediaDirs;
import com.brivanix.kuaiya.ws.component.icon.IconUtils;
import com.brivanix.kuaiya.ws.component.setting.SettingsManager;
import com.brivanix.kuaiya.ws.component.share.ShareFileManager;
import com.brivanix.kuaiya.ws.component.share.ShareRequest;
import com.brivanix.kuaiya.ws.component.stats.Analytics;
import com.brivanix.kuaiya.ws.component.view.fab.Fab;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.inbox.InboxChangeKeys;

import java.io.File;
import java.util.ArrayList;

public class GifFragment extends GridPhotoFragment {
    /**
     * Create-GIF floating button; its click listener is always set, but it is made visible and
     * animated only when mEnableCreateGif is true.
     */
    private Fab mNewFab;
    /**
     * True shows the mine_title label with the left icon; false shows the back label with the icon
     * hidden.
     */
    private boolean mShowLeftArrow;
    /**
     * Gates the create button's visibility and its hiding and showing around edit mode.
     */
    private boolean mEnableCreateGif;

    public static final int REQUESTCODE_CREATEGIF = 99;



    @Override
    public int getLayoutId() {
        return R.layout.fragment_gif;
    }

    @Override
    public void parseIntent() {
        Intent intent = getActivity().getIntent();
        // With no intent both fields keep Java's default of false, so creating is then disabled,
        // unlike the true default used for a missing extra.
        if (intent != null) {
            mEnableCreateGif = intent.getBooleanExtra("intent_data_enable_create_gif", true);
            mShowLeftArrow = intent.getBooleanExtra("intent_data_show_left_arrow", false);
        }
    }

    @Override
    protected void initEventListenerProxy() {
        super.initEventListenerProxy();
        getEventListenerProxy()
                .addListener(InboxChangeKeys.getKey(), new InboxChangeKeys.InboxChangeListener() {
                    @Override
                    public void onInboxChanged(String m, boolean isFromMe) {
                        // Only changes to GIF paths matter; the reload is deferred 500 ms on
                        // mRefreshHandler rather than run inside the callback.
                        if (FileTypeUtils.isGifPath(m)) {
                            mRefreshHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refresh();
                                }
                            }, 500);
                        }
                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment's hidden state flips, the title tab selects its right button
        // again.
        mTitleTabView.selectRightButton();
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();
        if (mShowLeftArrow) {
            mTitleView.setLeftButtonText(R.string.mine_title);
        } else {
            mTitleView.setLeftButtonText(R.string.comm_back);
        }
        mTitleView.showLeftIcon(mShowLeftArrow);
        mTitleView.setTitle(R.string.webgallery_tab_gif);
    }

    @Override
    protected boolean useEditView() {
        return true;
    }

    @Override
    public void onStartEdit() {
        super.onStartEdit();
        // The create button is hidden for the length of edit mode and shown again in onCancelEdit,
        // in both cases only when creating is enabled, so a disabled button never appears.
        if (mEnableCreateGif) {
            FabAnimator.hide(mNewFab);
        }
    }

    @Override
    public void onCancelEdit() {
        super.onCancelEdit();
        if (mEnableCreateGif) {
            FabAnimator.show(mNewFab);
        }
    }

    @Override
    protected boolean useActionView() {
        return true;
    }

    @Override
    protected void initActionView() {
        super.initActionView();
        mActionView.addItemView(1, 0);
        mActionView.addItemView(2, 1);
        mActionView.addItemView(3, 2);
        mActionView.addItemView(4, 6);
        // The action bar starts disabled; each selection change calls refreshActionView through
        // the adapter's onSelectStateChanged.
        mActionView.setEnabled(false);
    }


    @Override
    protected void actionSend() {
        // A true result from interceptSend stops the send outright; otherwise every selected file
        // is sent with type 1, the effect plays with index -1 rather than an item position, and
        // edit mode ends.
        if (!SendManager.interceptSend((BaseActivity) getActivity())) {
            SendManager.getInstance().sendFiles(mAdapter.getSelectItems(), 1);
            doSendEffect(-1);
            mEditView.doCancelEdit();
        }
    }

    private void doSendEffect(int index) {
        SendEffectHelper.playSendEffect(getActivity(), getAbsListView(),
                SendEffectHelper.getEffectView(mAdapter, index), R.id.imageview);
    }

    @Override
    protected void actionBluetoothSend() {
        // The selection is copied into a new list before it is handed to the Bluetooth sender.
        BluetoothSender.sendFiles(new ArrayList<File>(mAdapter.getSelectItems()));
        mEditView.doCancelEdit();
    }

    @Override
    protected void actionShare() {
        ShareRequest request = new ShareRequest();
        request.type = 1;
        request.files = new ArrayList<>(mAdapter.getSelectItems());
        // Edit mode ends only in onComplete, so the selection stays intact if sharing never
        // completes; the created link is ignored.
        getShareFileManager().share(request, new ShareFileManager.ShareListener() {
            @Override
            public void onComplete() {
                mEditView.doCancelEdit();
                Analytics.onEvent("webgif_multishare");

            }

            @Override
            public void onLinkCreated(String h5_link) {

            }
        });
    }

    @Override
    protected void actionDelete() {
        final MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
        builder.setTitle(R.string.comm_delete);
        builder.setMessage(getString(R.string.gif_delete_tip));
        builder.setNegativeButton(R.string.comm_cancel, null);
        builder.setPositiveButton(R.string.comm_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deleteSelectItems removes the items from the adapter and queues the disk
                // deletion in the background, so the progress dialog is shown and hidden within
                // this one click handler.
                showProgressDialog(R.string.comm_deleting, true);
                mAdapter.deleteSelectItems();
                mEditView.doCancelEdit();
                // refreshUI(false, true) runs only when no GIFs remain in the adapter.
                if (mAdapter.isEmpty()) {
                    refreshUI(false, true);
                }
                hideProgressDialog();
                setNeedRefreshPreview(true);

                Analytics.onEvent("webgif_multidelete");
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    @Override
    protected void initFab() {
        mNewFab = (Fab) getView().findViewById(R.id.fab_new);
        mNewFab.setIcon(IconUtils.getTintedDrawable(R.drawable.vc_comm_plus, R.color.white));
        mNewFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i


                        = new Intent(getActivity(), CreateGifActivity.class);
                startActivityForResult(i


                        , REQUESTCODE_CREATEGIF, 12);
            }
        });
        // The button becomes visible at once, but its show animation is posted 250 ms later on a
        // new Handler bound to the calling thread's looper.
        if (mEnableCreateGif) {
            mNewFab.setVisibility(View.VISIBLE);
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FabAnimator.show(mNewFab);
                }
            }, 250);
        }
    }

    @Override
    public void onResume() {
        // Both flags are set before super.onResume, so the base class sees them while resuming and
        // reloads the grid and the preview on every return.
        mNeedRefresh = true;
        mNeedRefreshPreview = true;
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and non-OK results leave the grid untouched; the base handler has
        // already run by this point.
        if (requestCode == REQUESTCODE_CREATEGIF) {
            if (resultCode == Activity.RESULT_OK) {
                refresh();
                mNeedRefreshPreview = true;
            }
        }
    }

    @Override
    protected void initEmptyView() {
        super.initEmptyView();
        mEmptyView.setImage(R.drawable.img_webgif_empty, 218, 73);
        mEmptyView.setTitle(R.string.webgif_empty_title);
        mEmptyView.setDesc(R.string.webgif_empty_desc);
    }

    @Override
    protected boolean useEmptyView() {
        return true;
    }

    @Override
    protected BaseMultiSelectAdapter<File> createAdapter() {
        return new GridPhotoAdapter<File>(getActivity()) {
            @Override
            public CacheManager<File> getCacheManager() {
                // The adapter shares the fragment's cache manager, which is the provider's GIF
                // cache returned by createCacheManager.
                return GifFragment.this.getCacheManager();
            }

            @Override
            public void onSelectStateChanged() {
                // Every selection change updates the selected-count display and then the action
                // bar.
                refreshEditViewNum();
                refreshActionView();
            }

            @Override
            public void onPreviewImage(int position, boolean menuFav) {
                previewImage(position);
                Analytics.onEvent("webgif_open");
            }

            @Override
            public void onLongClickImage(int position, boolean menuFav) {
                showMenuDialog(position);
            }

            @Override
            public void deleteData(File item) {
                // The base removes the item from the adapter first; the cache eviction and the
                // disk delete then run on the calling thread, unlike the bulk path.
                super.deleteData(item);
                deleteGif(item);
            }

            @Override
            public void deleteSelectItems() {

                // The selection is snapshotted before the base call removes the selected items, so
                // the background loop still has every file to delete.
                final ArrayList<File> list = new ArrayList<>(getSelectItems());
                super.deleteSelectItems();

                // remove the files from disk off the UI thread
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        for (File f : list) {
                            deleteGif(f);
                        }
                    }
                });

            }

            // The cache entry is evicted before the file is deleted; both the single and the bulk
            // path go through here.
            private void deleteGif(File file) {
                getCacheManager().remove(file);
                FileTypeUtils.deleteFile(file, true);
            }
        };
    }

    @Override
    protected ArrayList<String> getMenuDialogActionList(int position) {
        // The position is ignored; every item is offered the same five action keys.
        ArrayList<String> menu = new ArrayList<String>();
        menu.add("send");
        menu.add("blue_tooth_send");
        menu.add("share");
        menu.add("detail");
        menu.add("delete");
        return menu;
    }

    /**
     * The position must be valid for the adapter's current items.
     */
    private File getMenuFile(int position) {
        return mAdapter.getItem(position);
    }

    @Override
    protected void menuSend(int position) {
        // Unlike actionSend, this sends one file, plays the effect from that item's position and
        // does not touch edit mode.
        if (!SendManager.interceptSend((BaseActivity) getActivity())) {
            SendManager.getInstance().sendFile(getMenuFile(position), 1);
            doSendEffect(position);
        }
    }

    @Override
    protected void menuBluetoothSend(int position) {
        BluetoothSender.sendFile(getMenuFile(position));
    }

    @Override
    protected void menuShare(int position) {
        // The menu's share action sends through EmailSender, while the bulk actionShare goes
        // through ShareFileManager.
        EmailSender.sendFile(1, getMenuFile(position));
        Analytics.onEvent("webgif_share");
    }

    @Override
    protected void menuDetail(int position) {
        DeleteFailureDialog.showFileDetail(getActivity(), getMenuFile(position));
        Analytics.onEvent("webgif_detail");
    }

    @Override
    protected void menuDelete(final int position) {
        // The File is resolved before the dialog opens, so confirming deletes that same file even
        // if the grid positions change in the meantime.
        final File file = getMenuFile(position);
        final MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
        builder.setTitle(R.string.comm_delete);
        builder.setMessage(String.format(getString
                (R.string.comm_sure_to_delete_tip_filename), file.getName()));
        builder.setNegativeButton(R.string.comm_cancel, null);
        builder.setPositiveButton(R.string.comm_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog(R.string.comm_deleting, true);
                mAdapter.deleteData(file);
                // This menu can be used outside edit mode, so the selected count and the action
                // bar are refreshed only while editing.
                if (mAdapter.isEditMode()){
                    refreshEditViewNum();
                    refreshActionView();
                }
                if (mAdapter.isEmpty()) {
                    refreshUI(false, true);
                }
                hideProgressDialog();
                setNeedRefreshPreview(true);
                Analytics.onEvent("webgif_delete");
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    @Override
    protected ArrayList<File> getDataList() {
        // The grid lists MediaDirs.getGifDir, while onViewCreated observes the GIF folder from
        // SettingsManager and GifActivity counts files in that same settings folder.
        ArrayList<File> data = FileTypeUtils.getFiles(MediaDirs.getGifDir(), 1);
        return data;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Changes in the observed folder arrive in onObserverFileChanged below.
        observerFolder(SettingsManager.getInstance().getGifFolder());
    }

    @Override
    public void onObserverFileChanged(boolean create, String path, boolean isDir) {
        super.onObserverFileChanged(create, path, isDir);
        // A created file enters the cache only when the fragment is not resumed or the preview is
        // showing, while a removed file is always evicted. Example: a GIF saved while the grid is
        // resumed and no preview is open is not added here.
        if (create) {
            if (!mIsResume || isPreviewFragmentShow()) {
                getCacheManager().add(new File(path));
            }
        } else {
            getCacheManager().remove(new File(path));
        }
    }

    @Override
    protected CacheManager<File> createCacheManager() {
        // The cache comes from CameraCacheManagerProvider, so the same GIF cache is shared with
        // other users of that provider.
        return CameraCacheManagerProvider.getGifCacheManager();
    }

    @Override
    public int getTitleLeftId() {
        return R.string.webgallery_tab_gif;
    }

    @Override
    public void onDelete(File item) {
        super.onDelete(item);
        // After the base handles the deletion, the item is also evicted from the cache.
        getCacheManager().remove(item);
    }

}
