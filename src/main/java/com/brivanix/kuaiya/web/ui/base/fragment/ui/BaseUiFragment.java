/*
 * Base for UI fragments that inflate getLayoutId and then run a fixed setup sequence of
 * parseIntent, initView and initData. By default initData calls initViewModel, which calls
 * observeViewModel. The remaining init hooks are empty for subclasses to fill and call. The class
 * also forwards progress-dialog requests to a BaseUiActivity host and starts activities with a
 * recorded enter animation.
 */
package com.brivanix.kuaiya.web.ui.base.fragment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.web.ui.base.listener.BaseUiListener;
import com.brivanix.kuaiya.web.ui.base.activity.ui.BaseUiActivity;
import com.brivanix.kuaiya.ws.component.fragment.DmBaseFragment;
import com.brivanix.kuaiya.web.util.share.ActivityAnimUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 描述：Ui基类
 */

public abstract class BaseUiFragment extends DmBaseFragment implements View.OnClickListener, BaseUiListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "on create view");
        // Inflated against the container for its layout params but not attached to it, as
        // onCreateView requires.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: parsed arguments are ready for initView, and views exist before initData
        // fills them. Any Exception or Error is only printed, so a failure in one step silently
        // skips the steps after it.
        try {
            parseIntent();
            initView();
            initData();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public void parseIntent() {
    }

    /**
     * Creates the fragment's view models, from initData; by default it only starts observing
     * them.
     */
    protected void initViewModel() {
        observeViewModel();
    }

    protected void observeViewModel() {
    }

    public void initView() {
    }

    /**
     * By default the data comes from the view models; fragments that override this call
     * initViewModel themselves where they need it.
     */
    public void initData() {
        initViewModel();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Only reports the click to VdsAgent and handles no view itself.
        VdsAgent.onClick(this, v);
    }

    /**
     * 初始化titleview
     */
    protected void initTitleView() {
    }

    /**
     * 刷新titleview
     */
    protected void refreshTitleView() {
    }

    /**
     * titletabview初始化
     */
    protected void initTitleTabView() {
    }

    protected void initEditView() {

    }

    protected void initFab() {

    }

    protected void initSearchView() {

    }

    protected void initAbsListView() {

    }

    protected void initItemNumInScreen() {

    }

    protected void initViewPager() {

    }

    protected void initBottomView() {

    }

    protected void initActionView() {

    }

    protected void initEmptyView() {

    }

    protected void initAdapter() {

    }

    protected void initFileObserver() {

    }

    /**
     * 显示进度dialog
     */
    protected void showProgressDialog(int resId, boolean cancelable) {
        try {
            // A host that is not a BaseUiActivity throws ClassCastException here, which is caught
            // and printed, so the request is silently dropped; a detached fragment has a null
            // activity and does nothing.
            BaseUiActivity baseUiActivity = ((BaseUiActivity) getActivity());
            if (baseUiActivity != null) {
                baseUiActivity.showProgressDialog(resId, cancelable);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏progress dialog
     */
    public void dismissProgressDialog() {
        try {
            BaseUiActivity baseUiActivity = ((BaseUiActivity) getActivity());
            if (baseUiActivity != null) {
                baseUiActivity.dismissProgressDialog();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public void startActivityWithAnim(Intent intent, int animType) {
        // The animation type is stored in the intent under this key before the start call, and the
        // same type drives the enter transition applied right after it.
        intent.putExtra("intent_data_enter_anim_type", animType);
        super.startActivity(intent);
        ActivityAnimUtils.applyEnterAnim(getActivity(), animType);
    }


    public void startActivityForResultWithAnim(Intent intent, int requestCode, int animType) {
        // Same as startActivityWithAnim, with the result returning under requestCode.
        intent.putExtra("intent_data_enter_anim_type", animType);
        super.startActivityForResult(intent, requestCode);
        ActivityAnimUtils.applyEnterAnim(getActivity(), animType);
    }
}
