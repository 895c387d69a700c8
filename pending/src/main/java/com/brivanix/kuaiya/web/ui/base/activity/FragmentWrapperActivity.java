package com.brivanix.kuaiya.web.ui.base.activity;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.fragment.BackPressHandler;
import com.brivanix.kuaiya.web.ui.base.fragment.BaseFragment;

public abstract class FragmentWrapperActivity extends BaseActivity {
    protected BaseFragment fragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment_wrapper;
    }

    @Override
    public void initListener() {
        // The fragment exists only after initListener runs; before that, Back takes the default
        // path.
        fragment = createFragment();
        replaceFragment(R.id.layout_root, fragment, 1);
    }

    protected BaseFragment getFragment() {
        return fragment;
    }

    @Override
    public void onBackPressed() {
        if (fragment != null) {
            // A BackPressHandler fragment fully owns Back; the activity closes only if that
            // fragment closes it.
            if (fragment instanceof BackPressHandler) {
                ((BackPressHandler) fragment).onBackPressed();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    protected abstract BaseFragment createFragment();
}
