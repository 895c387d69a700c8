package com.brivanix.kuaiya.web.ui.activity.send.image.grid;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;

public class SendImageGridActivity extends BaseActivity {
    private SendImageGridFragment fragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment_wrapper;
    }

    @Override
    protected int getFinishAnimationType() {
        // fragment stays null until initData runs, so before then this returns 22.
        if (fragment != null && (fragment.mIsImageFolder || fragment.mMonthTime > 0)) {
            return 21;
        }
        return 22;
    }

    @Override
    public void initData() {
        super.initData();
        fragment = new SendImageGridFragment();
        showFragment(R.id.layout_root, fragment, 1);
    }

    @Override
    public void onBackPressed() {
        // The fragment handles Back first; the activity closes only when it returns false.
        if (!fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
