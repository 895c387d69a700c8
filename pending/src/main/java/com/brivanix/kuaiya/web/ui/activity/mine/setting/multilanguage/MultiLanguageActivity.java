/*
 * Hosts MultiLanguageFragment in the shared fragment wrapper activity, which gets it from
 * createFragment.
 */
package com.brivanix.kuaiya.web.ui.activity.mine.setting.multilanguage;

import com.brivanix.kuaiya.web.ui.base.activity.FragmentWrapperActivity;
import com.brivanix.kuaiya.web.ui.base.fragment.BaseFragment;

public class MultiLanguageActivity extends FragmentWrapperActivity {
    @Override
    protected BaseFragment createFragment() {
        return new MultiLanguageFragment();
    }
}
