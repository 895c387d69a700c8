/*
 * Builds the link-and-send screen on top of BaseLinkFragment. It adds a white card to the content
 * layout and hosts a file list child fragment inside it, so files can be chosen and sent on the
 * same page as the link. The title bar gets a finish button, a router icon that opens network
 * settings and a privacy icon. The privacy icon's right margin follows the link state, which comes
 * from onConnectionChanged or from LinkManager at setup. Back and the finish button are handled
 * separately: back asks for confirmation before closing the activity, while the finish button
 * closes it at once.
 */
package com.brivanix.kuaiya.web.ui.link.linkandsend;

import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import androidx.cardview.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.link.BaseLinkFragment;
import com.brivanix.kuaiya.web.ui.link.shareSend.FileListFragment;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.fragment.FragmentCallback;
import com.brivanix.kuaiya.ws.component.drawable.DrawableHelper;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;

public class LinkAndSendFragment extends BaseLinkFragment implements FragmentCallback{
    @Override
    public void initView() {
        super.initView();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The card's margins are a vertical resource value on top and 10dp on each side.
        params.topMargin = ResourceUtil.getDimensionPixelSize(R.dimen.itemview_margin_vertical_below);
        params.leftMargin = ScreenUtil.dpToPx(10);
        params.rightMargin = ScreenUtil.dpToPx(10);
        CardView cardView = new CardView(getContext());
        // The card gets a fixed id so the child fragment transaction below can find it as its
        // container.
        cardView.setId(R.id.cardview_link_ad);
        cardView.setRadius(ResourceUtil.getDimensionPixelSize(R.dimen.cardview_cardCornerRadius));
        cardView.setCardElevation(ResourceUtil.getDimensionPixelSize(R.dimen.cardview_cardElevation));
        cardView.setPreventCornerOverlap(false);
        cardView.setUseCompatPadding(true);
        cardView.setCardBackgroundColor(ResourceUtil.getColor(R.color.white));
        // Inserted at child index 2 of the content layout, after the base layout's first two
        // children.
        contentLayout.addView(cardView, 2, params);

        FileListFragment fragment = new FileListFragment();
        // The card has to be attached before this call, because the child fragment is placed into
        // the container with id cardview_link_ad.
        replaceChildFragment(R.id.cardview_link_ad, fragment, 2);
    }

    @Override
    protected void setupTitleView() {
        super.setupTitleView();

        titleView.setLeftButtonText(R.string.comm_finish);
        titleView.setLeftPaddingForArrow(false);
        titleView.setRightImageView(R.drawable.ic_titleview_router);
        titleView.setRightInnerImageView(DrawableHelper.getTintedDrawable(R.drawable.vc_titleview_privacy, R.color.titleview_icon_grey));

        // A link that is already running gets the same title layout that onConnectionChanged(true)
        // would give.
        if (LinkManager.getInstance().isLinked()) {
            titleView.fadeOutRightImage();
            updateRightInnerMargin(true);
        }
    }

    @Override
    public void onLeftClick() {
        finishActivity();
    }

    @Override
    public void onRightClick() {
        openNetworkSettings();
    }

    @Override
    public void onRightInnerClick() {
        openPrivacyPage();
    }

    @Override
    protected void onConnectionChanged(boolean isConnectedLink) {
        // Only the privacy icon's margin is updated here.
        updateRightInnerMargin(isConnectedLink);
    }

    private void updateRightInnerMargin(boolean isConnectedLink) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleView.getRightInnerImageView().getLayoutParams();
        // Linked gives an 8dp right margin; unlinked gives 70dp, keeping the privacy icon farther
        // from the edge.
        layoutParams.setMargins(0, 0, isConnectedLink ? ScreenUtil.dpToPx(8) : ScreenUtil.dpToPx(70), 0);
        // The params are set again so the changed margins are applied to the view.
        titleView.getRightInnerImageView().setLayoutParams(layoutParams);
    }

    @Override
    public boolean onBackPressed() {
        MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
        builder.setTitle(R.string.comm_tip);
        builder.setMessage(R.string.sendlink_cancel_tip2);
        builder.setNegativeButton(R.string.comm_cancel, null);
        builder.setPositiveButton(R.string.comm_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        builder.setCancelable(true);
        builder.show();
        return true;
    }
}
