/*
 * Base of the share-and-send screen. After the parent link layout is built, it inserts a
 * FrameLayout container into contentLayout and fills it with a FileListFragment. FileListFragment
 * sets the static sendInProgress flag after a send. While that flag is true, back asks for
 * confirmation through a MessageDialog before the activity finishes, and confirming clears the
 * flag.
 */
package com.brivanix.kuaiya.web.ui.link.shareSend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.link.BaseLinkFragment;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.fragment.FragmentCallback;

import com.brivanix.kuaiya.web.util.comm.ResourceUtil;

public class BaseShareSendFragment extends BaseLinkFragment implements FragmentCallback {
    /**
     * Static, so every instance shares it and it outlives the fragment; the confirm button below
     * is the only place that resets it.
     */
    public static boolean sendInProgress = false;

    @Override
    public void initView() {
        super.initView();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ResourceUtil.getDimensionPixelSize(2131099779);
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setId(R.id.container_layout);
        frameLayout.setBackgroundResource(2131165317);
        // Inserted at child index 2, so contentLayout must already hold at least two children
        // after super.initView(), or addView throws.
        contentLayout.addView(frameLayout, 2, layoutParams);

        BaseFragment fragment = new FileListFragment();
        // The container id must be set before replaceChildFragment looks it up.
        replaceChildFragment(R.id.container_layout, fragment, 3);
    }

    @Override
    public boolean onBackPressed() {
        if (sendInProgress) {
            MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
            builder.setTitle(2131558685);
            builder.setMessageRes(2131559003);
            builder.setLeftButton(2131558511, null);
            builder.setRightButton(2131558680, DialogButtonStyle.BLUE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendInProgress = false;
                    finishActivity();
                }
            });
            builder.showDialog();
        } else {
            finishActivity();
        }
        // Returns true on both paths, so back counts as handled even while the dialog is open and
        // the activity stays.
        return true;
    }
}
