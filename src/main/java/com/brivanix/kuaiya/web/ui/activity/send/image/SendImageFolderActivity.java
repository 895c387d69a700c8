/*
 * Hosts a SendImageFolderFragment in layout_root; the fragment is created in initData. The finish
 * animation and back handling both read that fragment, so they depend on initData having run. A
 * back press goes to the fragment first and finishes the activity only when the fragment returns
 * false.
 */
package com.brivanix.kuaiya.web.ui.activity.send.image;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.web.ui.send.media.image.folder.SendImageFolderFragment;

/**
 * 发送图片文件夹Activity
 */
public class SendImageFolderActivity extends BaseActivity {

    private SendImageFolderFragment fragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment_wrapper;
    }

    @Override
    protected int getFinishAnimationType() {
        // Picks animation type 22 when the fragment is in pick-image mode, otherwise 21.
        return fragment.pickImageMode ?
                22 : 21;
    }

    @Override
    public void initData() {
        super.initData();
        fragment = new SendImageFolderFragment();
        // 展示Fragment
        replaceFragment(R.id.layout_root, fragment, 1);
    }

    @Override
    public void onBackPressed() {
        if (!fragment.onBackPressed())
            super.onBackPressed();
    }
}
