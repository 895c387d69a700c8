/*
 * Home-screen variant of the link page: its root swallows every touch, and an exit button either
 * hands control to a host activity that implements ExitListener or hides this fragment itself. The
 * title bar shows the app name, a privacy icon on the left that opens the privacy page, and a
 * router icon on the right that opens network settings and fades out while a link is up.
 */
package com.brivanix.kuaiya.web.ui.link;

import androidx.fragment.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.drawable.DrawableHelper;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;

public class HomeBaseLinkFragment extends BaseLinkFragment {

    private ImageView exitImageView;

    @Override
    public void initView() {
        super.initView();

        //拦截触摸事件，避免被传递到下层
        getView().findViewById(R.id.layout_link_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the root, so no event reaches the views
                // underneath.
                return true;
            }
        });

        initExitButton();
    }

    private void initExitButton() {
        exitImageView = (ImageView) getView().findViewById(R.id.imageview_exit_page);
        exitImageView.setImageDrawable(DrawableHelper.getTintedDrawable(R.drawable.vc_link_exit_page, R.color.black_600));
        exitImageView.setVisibility(View.VISIBLE);

        exitImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                // instanceof is already false for null, so a missing activity also takes the else
                // branch.
                if(activity!=null&&activity instanceof  ExitListener){
                    ((ExitListener) getActivity()).onExit();
                }else {
                    hideChildFragment(HomeBaseLinkFragment.this,4);
                }
            }
        });
    }

    @Override
    protected void setupTitleView() {
        super.setupTitleView();
        titleView.setTitle(R.string.app_name);
        titleView.setLeftImageView(DrawableHelper.getTintedDrawable(R.drawable.vc_titleview_privacy, R
                .color.titleview_icon_grey));
        titleView.setRightImageView(R.drawable.ic_titleview_router);
        // The router icon is animated out if already linked at setup. After that,
        // onConnectionChanged keeps it in step.
        if (LinkManager.getInstance().isLinked()) {
            titleView.fadeOutRightImage();
        }
    }


    @Override
    public void onLeftClick() {
        openPrivacyPage();
    }

    @Override
    public void onRightClick() {
        openNetworkSettings();
    }

    @Override
    protected void onConnectionChanged(boolean connected) {
        super.onConnectionChanged(connected);
        // connected true removes the router icon and false brings it back.
        if (connected) {
            titleView.fadeOutRightImage();
        } else {
            titleView.fadeInRightImage();
        }
    }

    /**
     * Implemented by a host activity that takes over exit handling from this fragment.
     */
    public interface ExitListener {
        void onExit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_link;
    }

}
