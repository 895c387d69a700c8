package com.brivanix.kuaiya.ws.component.sharefriend;

import android.content.Intent;
import android.graphics.Bitmap;
import androidx.cardview.widget.CardView;
import android.view.View;
import android.widget.ImageView;

import com.brivanix.kuaiya.ws.base.bluetooth.BluetoothSender;
import com.brivanix.kuaiya.web.R;
import lib.common.support.module.feature.stats.EventTracker;
import com.brivanix.kuaiya.ws.component.icon.IconUtils;
import com.brivanix.kuaiya.ws.component.qrcode.QrCodeEncoder;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;

/**
 * Share screen. It shows a QR code of the share link once that link is ready, plus entries for
 * free sharing and for sending the APK over Bluetooth.
 */
public class ShareActivity extends BaseShareActivity {

    private CardView qrCodeCard;
    private ImageView qrCodeImage;

    private ItemView freeShareItem;
    private ItemView bluetoothShareItem;
    private boolean fromMe = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recommend;
    }

    @Override
    public void initView() {
        initTitleView();
        freeShareItem = (ItemView) findViewById(R.id.itemview_share_free);
        freeShareItem.setOnClickListener(this);

        bluetoothShareItem = (ItemView) findViewById(R.id.itemview_share_bluetooth);
        bluetoothShareItem.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The base class runs first. prepareShareUrl below reads the inherited shareReady and
        // shareUrl.
        super.initData();
        Intent intent = getIntent();
        // If the extra is missing, fromMe stays false.
        if (intent != null) {
            fromMe = intent.getBooleanExtra("intent_data_from_me", false);
        }
        // When opened with intent_data_from_me, the left title button shows back text in place of
        // its icon.
        if(fromMe) {
            titleView.setLeftButtonText(R.string.comm_back);
            titleView.showLeftIcon(false);
        }
        prepareShareUrl();
    }

    // 显示分享链接的二维码
    private void prepareShareUrl() {
        // 如果在线分享地址准备就绪，则显示二维码卡片
        if (shareReady) {
            // The card and image are looked up only when shareReady is true. Otherwise both fields
            // stay null and the card keeps its layout visibility.
            qrCodeCard = (CardView) findViewById(R.id.cardview_qrcode);
            qrCodeCard.setVisibility(View.VISIBLE);

            qrCodeImage = (ImageView) findViewById(R.id.imageview_qrcode);
            // 生成二维码
            Bitmap codeBitmap = QrCodeEncoder.encode(shareUrl, 0xff424242, 140, 140);
            qrCodeImage.setImageBitmap(codeBitmap);
        }
    }

    @Override
    protected void initTitleView() {
        titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setRightImageView(IconUtils.getTintedDrawable(R.drawable.vc_comm_share, R.color.titleview_icon_grey));
        titleView.setOnTitleViewListener(new TitleViewListener() {

            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // The right title icon starts the base class share flow.
                startShare();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.itemview_share_free) {
            Intent intent = new Intent(this, FreeShareActivity.class);
            startActivityWithAnim(intent, 11);
            EventTracker.onEvent("recommend_click_send_free");
        } else if (v.getId() == R.id.itemview_share_bluetooth) {

            // The Bluetooth send and its analytics event run only once the APK path has been
            // delivered to the callback.
            prepareApkFile(new ApkPathCallback() {
                @Override
                public void onPathReady(String apkPath) {
                    BluetoothSender.sendFile(apkPath);
                    EventTracker.onEvent("recommend_send_bluetooth");
                }

            });
        }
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
