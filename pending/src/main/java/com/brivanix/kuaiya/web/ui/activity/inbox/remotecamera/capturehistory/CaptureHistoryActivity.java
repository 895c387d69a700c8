/*
 * Hosts a CaptureHistoryFragment in the shared fragment-wrapper layout and hands every back press
 * to it.
 */
package com.brivanix.kuaiya.web.ui.activity.inbox.remotecamera.capturehistory;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;

public class CaptureHistoryActivity extends BaseActivity{
    private CaptureHistoryFragment captureHistoryFragment;
    @Override
    public int getLayoutId() {
	return R.layout.activity_fragment_wrapper;
    }

    @Override
    protected int getFinishAnimationType() {
	return 22;
    }

    @Override
    public void initData() {
	super.initData();
	captureHistoryFragment = new CaptureHistoryFragment();
	showFragment(R.id.layout_root, captureHistoryFragment, 1);
    }

    @Override
    public void onBackPressed() {
	// Super is not called, so the fragment alone decides when the activity finishes and with which
	// result.
	captureHistoryFragment.onBackPressed();
    }

}
