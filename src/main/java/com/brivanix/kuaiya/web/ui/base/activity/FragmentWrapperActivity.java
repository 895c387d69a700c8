package com.brivanix.kuaiya.web.ui.base.activity;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.util.fragment.FragmentUtils;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.fragment.FragmentCallback;

public abstract class FragmentWrapperActivity extends BaseActivity {
    protected BaseFragment fragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment_wrapper;
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The fragment exists only after initListener runs; before that, Back takes the default
        // path.
        fragment = createFragment();
        FragmentUtils.replace(fragmentManager, R.id.layout_root, fragment, 1, getFragmentTag());
    }

    /**
     * The tag the fragment is added under, by default its class name, e.g. "GifFragment".
     */
    protected String getFragmentTag() {
        return fragment != null ? fragment.getClass().getSimpleName() : null;
    }

    protected BaseFragment getFragment() {
        return fragment;
    }

    @Override
    public void onBackPressed() {
        if (fragment != null) {
            // A FragmentCallback fragment fully owns Back; the activity closes only if that
            // fragment closes it.
            if (fragment instanceof FragmentCallback) {
                ((FragmentCallback) fragment).onBackPressed();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    protected abstract BaseFragment createFragment();
}
