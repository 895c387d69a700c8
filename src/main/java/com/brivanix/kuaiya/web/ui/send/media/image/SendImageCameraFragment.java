/*
 * Image grid limited to the camera folder. The folder path is looked up on a pool thread. Only
 * when it arrives on the main thread does the grid's initViewModel run with that folder.
 * parseIntent forces hasFolder, so titles come from the folder, and onDestroy disposes the pending
 * lookup.
 */
package com.brivanix.kuaiya.web.ui.send.media.image;

import com.brivanix.kuaiya.ws.component.file.media.MediaDirectories;

import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SendImageCameraFragment extends BaseCameraAllFragment {
    private Disposable cameraDirDisposable;

    @Override
    protected void showEmptyTip() {
        super.showEmptyTip();
        this.emptyView.setDesc(2131559177);
    }

    @Override
    protected void initTitleTabView() {
        super.initTitleTabView();
        this.titleTabView.selectMiddleButton();
    }

    @Override
    protected void initViewModel() {
        // No view model exists until the camera path has been delivered, so this method returns
        // before viewModel is set.
        this.cameraDirDisposable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> d) {
                d.onNext(MediaDirectories.getCameraDir());
                d.onComplete();
            }
        }).subscribeOn(Schedulers.from(ThreadPoolManager.INSTANCE.getExecutor())).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                SendImageCameraFragment.this.folderFile = new File(s);
                // The grid's initViewModel reads folderFile to build its config, so folderFile
                // must be assigned before this call.
                SendImageCameraFragment.super.initViewModel();
            }
        });
    }

    @Override
    public void onDestroy() {
        if (this.cameraDirDisposable != null) {
            // Disposing stops a lookup that has not finished from calling initViewModel after the
            // fragment is destroyed.
            this.cameraDirDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void parseIntent() {
        super.parseIntent();
        // Set after super.parseIntent, so it overrides whatever the intent decided.
        this.hasFolder = true;
    }

    @Override
    public void onVisibilityChanged(boolean isSelected) {
        super.onVisibilityChanged(isSelected);
        this.titleTabView.selectMiddleButton();
    }
}
