/*
 * Hosts a SendImageGridFragment in the wrapper layout's root container and passes back presses to
 * it first.
 */
package com.brivanix.kuaiya.web.ui.activity.send.image.grid;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.web.ui.send.media.image.SendImageGridFragment;

public class SendImageGridActivity extends BaseActivity {
    private SendImageGridFragment fragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment_wrapper;
    }

    @Override
    protected int getFinishAnimationType() {
        // Animation type 21 applies only when the fragment exists and reports hasFolder; otherwise
        // 22, including before initData runs.
        if (fragment != null && fragment.hasFolder) {
            return 21;
        }
        return 22;
    }

    @Override
    public void initData() {
        super.initData();
        fragment = new SendImageGridFragment();
        replaceFragment(R.id.layout_root, fragment, 1);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs only when the fragment returns false.
        if (!fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
