/*
 * Activity shell for the language picker: it hands FragmentWrapperActivity a new
 * MultiLanguageFragment and a fixed tag string for that fragment.
 */
package com.brivanix.kuaiya.web.ui.multiLanguage;

import com.brivanix.kuaiya.web.ui.base.activity.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

public class MultiLanguageActivity extends FragmentWrapperActivity {
    @Override
    protected BaseFragment createFragment() {
        return new MultiLanguageFragment();
    }

    @Override
    protected String getFragmentTag() {
        return "MultiLanguageFragment";
    }
}
