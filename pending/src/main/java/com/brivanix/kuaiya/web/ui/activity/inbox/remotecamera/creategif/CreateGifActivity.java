/*
 * Hosts a CreateGifFragment in the shared fragment-wrapper layout and routes back presses to it.
 */
package com.brivanix.kuaiya.web.ui.activity.inbox.remotecamera.creategif;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;

public class CreateGifActivity extends BaseActivity{
    private CreateGifFragment createGifFragment;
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
	createGifFragment = new CreateGifFragment();
	showFragment(R.id.layout_root, createGifFragment, 1);
    }

    @Override
    public void onBackPressed() {
	// Super is not called; the fragment decides whether to finish, possibly after a confirmation
	// dialog.
	createGifFragment.onBackPressed();
    }

}
