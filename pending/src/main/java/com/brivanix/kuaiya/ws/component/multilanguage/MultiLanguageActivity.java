/*
 * Hosts the language picker by handing a new MultiLanguageFragment to the wrapper activity to
 * display.
 */
package com.brivanix.kuaiya.ws.component.multilanguage;

import com.brivanix.kuaiya.ws.component.activity.wrapper.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

public class MultiLanguageActivity extends FragmentWrapperActivity{
    @Override
    protected BaseFragment createFragment() {
        return new MultiLanguageFragment();
    }
}
