/*
 * Hosts a LookFeedbackFragment inside FragmentWrapperActivity and registers it under the fixed tag
 * "LookFeedbackFragment".
 */
package com.brivanix.kuaiya.web.ui.feedback.lookfeedback;

import com.brivanix.kuaiya.ws.component.activity.wrapper.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;

public class LookFeedbackActivity extends FragmentWrapperActivity {

	@Override
	protected BaseFragment createFragment() {
		return new LookFeedbackFragment();
	}

	@Override
	protected String getFragmentTag() {
		return "LookFeedbackFragment";
	}
}
