/*
 * Shows a business contact screen whose single address comes from the ws_bd_email string resource.
 * The floating button shows that address in a toast with a completion message, and the email
 * button copies it to the clipboard under the label "WebShare SDK". Both buttons read the address
 * through getEmail, and the title bar's left button goes back.
 */
package com.brivanix.kuaiya.web.ui.aboutus;

import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.view.fab.Fab;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;
import com.brivanix.kuaiya.ws.component.view.wsbutton.WsButton;

import com.brivanix.kuaiya.ws.base.clipboard.ClipboardUtils;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import lib.common.base.core.logic.drawable.DrawableLoader;

public class BdActivity extends BaseActivity {

    private TitleView titleView;
    private Fab sendFab;
    private WsButton emailButton;

    /**
     * Reads the resource on each call instead of storing it, so the toast and the clipboard copy
     * always carry the same value.
     */
    private String getEmail() {
        return getString(R.string.ws_bd_email);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bd;
    }

    @Override
    public void initView() {
        setupTitleView();
        sendFab = (Fab) findViewById(R.id.fab);
        // The contact icon is tinted white before it is set on the floating button.
        sendFab.setIcon(DrawableLoader.getTintedDrawable(R.drawable.ws_ic_menu_studio_contact_phone, R.color.white));
        sendFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastHelper.show(getEmail(), R.string.ws_setting_complete);

            }
        });

        emailButton = (WsButton) findViewById(R.id.btn_email);
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtils.copy(BdActivity.this, getEmail(), "WebShare SDK");
            }
        });
    }

    protected void setupTitleView() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setOnTitleViewListener(new TitleViewListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
    }
}
