/*
 * Shows a business-contact page whose email address comes from a string resource. A floating
 * button copies the address to the clipboard with a confirmation message, and a second button
 * starts an email to it with a fixed text.
 */
package com.brivanix.kuaiya.ws.component.ui.aboutus;

import android.view.View;
import android.widget.Button;

import com.brivanix.kuaiya.ws.base.h.ClipboardHelper;
import com.brivanix.kuaiya.ws.base.o.EmailSender;
import com.brivanix.kuaiya.ws.component.ResourceIds;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.k.IconUtils;
import com.brivanix.kuaiya.ws.component.view.fab.Fab;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener2;

public class BdActivity extends BaseActivity {

    private TitleView titleView;

    private Fab copyFab;
    private Button contactButton;

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutRes.activity_bd;
    }

    @Override
    public void initViews() {
        initTitleView();
        copyFab = (Fab) findViewById(ResourceIds.IdRes.fab_copy);
        copyFab.setIcon(IconUtils.getIcon(ResourceIds.DrawableRes.vc_comm_copy,
                ResourceIds.ColorRes.black_500));
        copyFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the address together with the string resource for the message shown after
                // copying.
                ClipboardHelper.copy(getEmail(), ResourceIds.StringRes.bd_email_copied);
            }
        });
        contactButton = (Button) findViewById(ResourceIds.IdRes.button_contact_us);
        contactButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // BdActivity.this is needed because inside the anonymous listener a plain this is
                // the listener, not the activity.
                EmailSender.send(BdActivity.this, getEmail(), "WebShare SDK");
            }
        });
    }

    @Override
    protected void initTitleView() {
        titleView = (TitleView) findViewById(ResourceIds.IdRes.titleview);
        titleView.setOnTitleViewListener(new TitleViewListener2() {

            @Override
            public void onLeft() {
                onBackPressed();
            }
        });
    }

    private String getEmail() {
        // Read from resources on each call, so the copy and the email always use the same address
        // for the current configuration.
        return getString(ResourceIds.StringRes.bd_email);
    }
}
