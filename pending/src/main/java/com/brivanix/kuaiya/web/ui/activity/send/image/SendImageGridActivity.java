/*
 * Hosts one SendImageGridFragment in the wrapper layout, gives it the first chance to handle back
 * presses and picks the finish animation from the listing mode the fragment parsed from the
 * intent.
 */
package com.brivanix.kuaiya.web.ui.activity.send.image;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;

/**
 * 图片列表页面（图片文件夹、月份分组或指定路径列表）
 */
public class SendImageGridActivity extends BaseActivity {

    private SendImageGridFragment fragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment_wrapper;
    }

    @Override
    protected int getFinishAnimationType() {
        // Folder and month listings share one animation type; a path-list page, or a page whose
        // fragment is still null, uses the other.
        if (fragment != null && (fragment.mIsImageFolder || fragment.mMonthTime > 0)) {
            return 21;
        } else {
            return 22;
        }
    }

    @Override
    public void initData() {
        super.initData();
        fragment = new SendImageGridFragment();
        showFragment(R.id.layout_root, fragment, 1);
    }


    @Override
    public void onBackPressed() {
        // A true result means the fragment consumed the back press and the activity stays open.
        if (!fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
