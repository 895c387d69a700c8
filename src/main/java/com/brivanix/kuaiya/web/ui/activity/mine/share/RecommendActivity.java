/*
 * Recommendation screen built on BaseShareActivity. It offers the free-share screen, sending the
 * APK over Bluetooth, and a QR code of the inherited share path when one exists. initData reads an
 * intent flag to restyle the title's left button and then draws the QR code. Item clicks arrive in
 * onClick. The title's right button calls the inherited onShareClicked, and showPopup here
 * positions that popup under the title bar's right image.
 */
package com.brivanix.kuaiya.web.ui.activity.mine.share;

import android.content.Intent;
import android.graphics.Bitmap;
import androidx.cardview.widget.CardView;
import android.view.View;
import android.widget.ImageView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.ws.component.popupwindow.DmListPopupWindow;
import com.brivanix.kuaiya.web.ui.shareFriend.BaseShareActivity;
import com.brivanix.kuaiya.web.ui.shareFriend.FreeShareActivity;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import com.brivanix.kuaiya.ws.component.qrcode.QrCodeEncoder;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;
import com.brivanix.kuaiya.ws.base.bluetooth.BluetoothSender;
import lib.common.support.module.feature.stats.EventTracker;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 推荐界面，点击“免费送”进入FreeShareActivity界面
 */
public class RecommendActivity extends BaseShareActivity {

    private TitleView titleView;

    private ItemView shareFreeItem;
    private ItemView shareBluetoothItem;
    private CardView qrCardView;
    private ImageView qrImageView;

    /**
     * 是否从"我"界面进入
     */
    private boolean openedFromMe = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recommend;
    }

    @Override
    public void initView() {
        initTitleView();
        shareFreeItem = (ItemView) findViewById(R.id.itemview_share_free);
        shareFreeItem.setOnClickListener(this);

        shareBluetoothItem = (ItemView) findViewById(R.id.itemview_share_bluetooth);
        shareBluetoothItem.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if(intent != null) {
            openedFromMe = intent.getBooleanExtra("intent_data_from_me", false);
        }

        // When opened from the Me screen, the left button shows back text and drops the arrow
        // padding.
        if(openedFromMe) {
            titleView.setLeftButtonText(R.string.comm_back);
            titleView.setLeftPaddingForArrow(false);
        }

        showLinkQrCode();
    }

    private void showLinkQrCode() {
        // The QR card is changed only when a share path exists; the path is encoded as a 140 by
        // 140 bitmap in the same dark colour used elsewhere.
        if(hasSharePath) {
            qrCardView = (CardView) findViewById(R.id.cardview_qrcode);
            qrCardView.setVisibility(View.VISIBLE);
            qrImageView = (ImageView) findViewById(R.id.imageview_qrcode);
            Bitmap bitmap = QrCodeEncoder.encode(sharePath, 0xff424242, 140, 140);
            qrImageView.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void initTitleView() {
        titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setOnTitleViewListener(new TitleViewListener() {
            @Override
            public void onLeftClick() {
                RecommendActivity.this.finish();
            }
            
            @Override
            public void onRightClick() {
                onShareClicked();
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.itemview_share_free: {
                Intent intent = new Intent(this, FreeShareActivity.class);
                // Opens the free-share screen with request code 11 and then logs the click.
                startActivityWithAnim(intent, 11);
                EventTracker.onEvent("recommend_click_send_free");
                break;
            }
            case R.id.itemview_share_bluetooth: {
                // The APK path arrives through a callback, so the Bluetooth send and its event
                // happen only once the path is ready.
                fetchApkPath(new ApkPathCallback() {
                    @Override
                    public void onPathReady(String path) {
                        BluetoothSender.sendFile(path);
                        EventTracker.onEvent("recommend_send_bluetooth");
                    }
                });
                break;
            }
            
            default: {
                break;
            }
        }
    }

    @Override
    protected void showPopup(DmListPopupWindow sharePopup) {
        // Places the popup 176dp to the left and 4dp above the title bar's right image.
        sharePopup.showAsDropDown(titleView.getRightImageView(), ScreenUtil.dpToPx(-176), ScreenUtil.dpToPx(-4));
    }

    @Override
    protected String getUmengEventIdForShareLink() {
        return "setting_share_link";
    }

    @Override
    protected String getUmengEventIdForShareApk() {
        return "setting_share_apk";
    }
}
