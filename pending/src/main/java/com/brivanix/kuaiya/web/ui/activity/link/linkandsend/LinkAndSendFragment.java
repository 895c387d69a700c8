/*
 * Link screen for sending shared files, built on BaseLinkFragment. It shows the file-list
 * container and puts a FileListFragment in it. It sets up the title bar: the left button finishes
 * the activity, the right image opens network selection and the inner right image opens the
 * privacy settings. The privacy icon's right margin follows the link state, both when the title is
 * set up and through onLinkStateChanged. Back presses ask for confirmation before the activity
 * finishes.
 */
package com.brivanix.kuaiya.web.ui.activity.link.linkandsend;

import android.view.View;
import android.widget.RelativeLayout;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.link.BaseLinkFragment;
import com.brivanix.kuaiya.ws.base.display.DensityUtil;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.fragment.Refreshable;
import com.brivanix.kuaiya.ws.component.icon.IconUtils;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;

public class LinkAndSendFragment extends BaseLinkFragment implements Refreshable {
    @Override
    public void initView() {
        super.initView();
        getView().findViewById(R.id.layout_filelist_fragment).setVisibility(View.VISIBLE);
        showFragment(R.id.layout_filelist_fragment, new FileListFragment(), 2);
    }

    @Override
    protected void initTitleView() {
        super.initTitleView();

        titleView.setLeftButtonText(R.string.comm_finish);
        titleView.showLeftIcon(false);

        titleView.setRightImageView(R.drawable.ic_titleview_router);
        titleView.setRightInnerImageView(IconUtils.getTintedDrawable(R.drawable.vc_titleview_privacy, R.color.titleview_icon_grey));

        // If a link already exists at setup, the right image is animated out and the margin
        // narrows at once, the same as onLinkStateChanged does later.
        if (LinkManager.getInstance().isLinked()) {
            titleView.animOutRightImageView();
            adjustRightInnerMargin(true);
        }
    }

    @Override
    public void onLeft() {
        getActivity().finish();
    }

    @Override
    public void onRight() {
        openSelectNetwork();
    }

    @Override
    public void onRightInner() {
        openPrivacy();
    }

    @Override
    protected void onLinkStateChanged(boolean isOpen) {
        adjustRightInnerMargin(isOpen);
    }

    // Shift the privacy icon depending on whether the right image is still shown
    private void adjustRightInnerMargin(boolean isOpen) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getRightInnerImageView().getLayoutParams();
        // The margin is 8dp when the link is open and 70dp when it is closed, leaving space for
        // the right image that is still shown.
        params.setMargins(0, 0, isOpen ? DensityUtil.dpToPx(8.0F) : DensityUtil.dpToPx(70.0F), 0);
        titleView.getRightInnerImageView().setLayoutParams(params);
    }

    @Override
    public boolean onBackPressed() {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
        builder.setTitle(R.string.comm_tip);
        builder.setMessage(R.string.sendlink_cancel_tip);
        builder.setNegativeButton(R.string.comm_cancel, null);
        builder.setPositiveButton(R.string.comm_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        builder.setCancelable(true);
        builder.show();
        // Returning true consumes the back press, so the screen closes only through the dialog's
        // confirm button; cancel or dismiss keeps it open.
        return true;
    }
}
