package com.brivanix.kuaiya.web.ui.base.listener;

/**
 * The set-up steps every screen and fragment goes through: its layout is inflated, then its views
 * are looked up and then filled with data.
 */
public interface BaseUiListener {

    int getLayoutId();

    void initView();

    void initData();
}
