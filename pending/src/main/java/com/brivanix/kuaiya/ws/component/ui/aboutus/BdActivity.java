package com.brivanix.kuaiya.ws.component.ui.aboutus;

import android.view.View;
import android.widget.Button;

import com.brivanix.kuaiya.ws.base.clipboard.ClipboardUtils;
import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.icon.IconUtils;
import com.brivanix.kuaiya.ws.component.view.fab.Fab;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;

/**
 * Page that lets the user copy the contact email address or send a message to it.
 */
public class BdActivity extends BaseActivity {

    private TitleView titleView;

    private Fab copyFab;
    private Button contactButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bd;
    }

    @Override
    public void initView() {
        initTitleView();
        copyFab = (Fab) findViewById(R.id.fab_copy);
        copyFab.setIcon(IconUtils.getTintedDrawable(R.drawable.vc_comm_copy,
                R.color.black_500));
        copyFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The copy action and the contact button both take the address from the bd_email
                // string resource.
                ClipboardUtils.copy(getEmail(), R.string.bd_email_copied);
            }
        });
        contactButton = (Button) findViewById(R.id.button_contact_us);
        contactButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClipboardUtils.share(BdActivity.this, getEmail(), "WebShare SDK");
            }
        });
    }

    @Override
    protected void initTitleView() {
        titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new TitleViewListener() {

            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
    }

    /**
     * The address is read from resources on every call.
     */
    private String getEmail() {
        return getString(R.string.bd_email);
    }
}
