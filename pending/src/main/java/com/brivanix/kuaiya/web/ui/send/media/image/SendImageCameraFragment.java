package com.brivanix.kuaiya.web.ui.send.media.image;

import com.brivanix.kuaiya.ws.component.file.media.MediaDirectories;

import shared.kit.core.base.util.thread.BackgroundExecutor;

import java.io.File;

import k.a.j.c;

public class SendImageCameraFragment extends BaseCameraAllFragment {
    @Override
    protected void initHeader() {
        super.initHeader();
        this.descView.setDesc(2131559177);
    }

    @Override
    protected void initTitleTab() {
        super.initTitleTab();
        this.titleTab.selectMiddleButton();
    }

    /**
     * The camera directory is looked up on the background executor. folderFile is set and the base
     * view model is created only when that lookup delivers its result.
     */
    @Override
    protected void initViewModel() {
        k.a.c.a(new k.a.e<String>() {
            @Override
            public void a(k.a.d<String> d) {
                d.a(MediaDirectories.getCameraDir());
                d.a();
            }
        }).b(k.a.m.a.a(BackgroundExecutor.getInstance().getExecutor())).a(k.a.i.b.a.a()).b(new c<String>() {
            @Override
            public void a(String s) {
                SendImageCameraFragment.this.folderFile = new File(s);
                SendImageCameraFragment.super.initViewModel();
            }
        });
    }

    @Override
    public void readIntentArgs() {
        super.readIntentArgs();
        // Forced true so the title shows the camera folder's name.
        this.hasFolder = true;
    }

    @Override
    public void onPageSelected(boolean isSelected) {
        super.onPageSelected(isSelected);
        this.titleTab.selectMiddleButton();
    }
}
