/*
 * Send-link screen that extends the link-creation page with a file list underneath. initView
 * reveals the lower container and puts a SendLinkFileFragment in it. The title's left button reads
 * finish and closes the activity at once. The back key instead asks for confirmation and finishes
 * only when the user confirms.
 */
package com.brivanix.kuaiya.web.ui.activity.link.sendlink;

import android.view.View;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.activity.link.base.BaseCreateLinkFragment;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.fragment.FragmentCallback;

public class SendLinkFragment extends BaseCreateLinkFragment implements FragmentCallback {
    @Override
    public void initView() {
        super.initView();

        // Pads the bottom of the wrapper container by itemview_margin_vertical_below before the
        // lower area is shown.
        getView().findViewById(R.id.wrapper_fragment_container).setPadding(
                0,
                0,
                0,
                (int) getResources().getDimension(
                        R.dimen.itemview_margin_vertical_below));
        getView().findViewById(R.id.layout_fragments_below).setVisibility(View.VISIBLE);
        replaceChildFragment(R.id.layout_fragments_below, new SendLinkFileFragment(), 1);
    }

    @Override
    protected void setupTitleView() {
        super.setupTitleView();

        titleView.setLeftButtonText(R.string.comm_finish);
        titleView.setLeftVisible(true);
        titleView.setLeftPaddingForArrow(false);
    }

    @Override
    public void onLeftClick() {
        getActivity().finish();
    }

    /**
     * Always returns true, consuming the back press. Only the positive button finishes the
     * activity; Cancel, which has no listener, or dismissing the cancelable dialog leaves the
     * screen open.
     */
    @Override
    public boolean onBackPressed() {
        MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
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
        return true;
    }

}
