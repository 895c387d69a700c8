/*
 * Shows either a start panel with a scan button or an exit panel that describes the current link,
 * and the visible panel is the fragment's only record of being linked. Scanning opens the QR
 * scanner through the hosting activity with MainActivity.REQUEST_CODE_SCAN, asking for
 * confirmation first on mobile data. switchToExitLayout fills the panel from a link name and picks
 * WLAN or cloud mode by whether the name contains '@'. exit returns to the start panel and tells
 * MainActivity to end the smart link.
 */
package com.brivanix.kuaiya.web.activity.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.web.activity.main.MainActivity;
import com.brivanix.kuaiya.web.ui.link.scan.ScanActivity;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.web.view.dialog.DialogHelper;

/**
 * 智能连接
 */
public class SmartlinkFragment extends BaseFragment {
    public final static String DATA_SCAN = "scan_result";

    private View startLayout, exitLayout;

    private Button scanButton, exitButton;

    private ImageView linkImageView;

    private TextView modeTextView, pcInfoTextView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_smartlink;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_smartlink, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
        initData();
    }

    @Override
    public void initView() {
        View view = getView();
        startLayout = view.findViewById(R.id.layout_start);
        scanButton = (Button) view.findViewById(R.id.button_scan);
        scanButton.setOnClickListener(this);

        exitLayout = view.findViewById(R.id.layout_exit);
        linkImageView = (ImageView) view.findViewById(R.id.imageview_link);
        modeTextView = (TextView) view.findViewById(R.id.textview_mode);
        pcInfoTextView = (TextView) view.findViewById(R.id.textview_pcinfo);
        exitButton = (Button) view.findViewById(R.id.button_exit);
        exitButton.setOnClickListener(this);
    }


    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_scan:
                if (NetworkUtils.isMobileConnected()) {
                    //移动网络下提示
                    DialogHelper.showDialog(getActivity(), R.string.smartlink_scan_use_celldata,
                            R.string.comm_sure, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    gotoScanActivity();
                                }
                            }, R.string.comm_cancel, null);
                } else {
                    gotoScanActivity();
                }
                break;
            case R.id.button_exit:
                exit();
                break;

        }
    }

    final void gotoScanActivity() {
        // Launches the ScanActivity from the ui.link.scan package, not the one in activity.main.
        // Because the activity starts it, the result goes to MainActivity's onActivityResult, not
        // to this fragment.
        Intent intent = new Intent(getActivity(), ScanActivity.class);
        getActivity().startActivityForResult(intent, MainActivity.REQUEST_CODE_SCAN);
        umengEvent("smart_scanqrcode");
    }

    public void exit() {
        // Switches panels before ending the link, so isLinked is already false when exitSmartLink
        // runs.
        switchToStartLayout();
        ((MainActivity) getActivity()).exitSmartLink();
        umengEvent("smart_exit");
    }

    /**
     * 切换到开始连接的界面
     */
    public void switchToStartLayout() {
        startLayout.setVisibility(View.VISIBLE);
        exitLayout.setVisibility(View.GONE);
    }

    /**
     * 切换到退出连接的界面
     */
    public void switchToExitLayout(String linkName) {
        startLayout.setVisibility(View.GONE);
        exitLayout.setVisibility(View.VISIBLE);
        // Example: a name with '@' such as 'pc@host' gets the WLAN icon and mode. A name like 'pc'
        // gets cloud mode, with the cloud icon on Wi-Fi and the 4G icon otherwise.
        if (!linkName.contains("@")) {
            if (NetworkUtils.isWifiConnected()) {
                linkImageView.setImageResource(R.drawable.ic_smartlink_cloud);
            } else {
                linkImageView.setImageResource(R.drawable.ic_smartlink_4g);
            }
            modeTextView.setText(R.string.smartlink_cloud_mode);
        } else {
            linkImageView.setImageResource(R.drawable.ic_wlanlink_linked);
            modeTextView.setText(R.string.smartlink_wlan_mode);
        }

        // linkName fills the format placeholder of the pcinfo string.
        pcInfoTextView.setText(String.format(getResources().getString(R.string.smartlink_pcinfo),
                linkName));
    }

    /**
     * 是否已经连接
     */
    public boolean isLinked() {
        // Linked state is read from the exit panel's visibility, so it is false until
        // switchToExitLayout runs and again after switchToStartLayout.
        return exitLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isClounLink() {
        // Compares the shown mode text with the cloud mode string. switchToStartLayout leaves that
        // text unchanged, so the result reflects the last exit-panel mode even after exiting.
        String cloudMode = getString(R.string.smartlink_cloud_mode);
        return modeTextView.getText().toString().equals(cloudMode);
    }
}
