/*
 * Builds a share screen on top of BaseShareActivity. initViews wires the title bar and the two
 * list items, then initData reads the launch extra, adjusts the title bar and shows a QR code of
 * the share link when the base class reports it ready. The list items lead to a free-share screen
 * or send the app package over Bluetooth, and the title bar's right icon starts the inherited
 * share flow. initData uses titleView, so initViews must run before it.
 */
package com.brivanix.kuaiya.ws.component.sharefriend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;

import com.brivanix.kuaiya.ws.base.g.BluetoothSender;
import com.brivanix.kuaiya.ws.component.ResourceIds;
import com.brivanix.kuaiya.ws.component.i.Analytics;
import com.brivanix.kuaiya.ws.component.k.IconUtils;
import com.brivanix.kuaiya.ws.component.p.QrCodeGenerator;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener2;

public class ShareActivity extends BaseShareActivity {

    private CardView qrCodeCard;
    private ImageView qrCodeImage;

    private ItemView freeShareItem;
    private ItemView bluetoothShareItem;
    /**
     * Set only from the "intent_data_from_me" extra, and stays false when the extra or the intent
     * is missing.
     */
    private boolean fromMe = false;

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutRes.activity_recommend;
    }

    @Override
    public void initViews() {
        initTitleView();
        freeShareItem = (ItemView) findViewById(ResourceIds.IdRes.itemview_share_free);
        freeShareItem.setOnClickListener(this);

        bluetoothShareItem = (ItemView) findViewById(ResourceIds.IdRes.itemview_share_bluetooth);
        bluetoothShareItem.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // super.initData() runs first, so the inherited shareReady and shareUrl that
        // prepareShareUrl reads hold whatever the base class sets there.
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            fromMe = intent.getBooleanExtra("intent_data_from_me", false);
        }
        // When the extra is set, the left title button shows back text with no icon, but its
        // action is still finish().
        if(fromMe) {
            titleView.setLeftButtonText(ResourceIds.StringRes.comm_back);
            titleView.showLeftIcon(false);
        }
        prepareShareUrl();
    }

    // 显示分享链接的二维码
    private void prepareShareUrl() {
        // 如果在线分享地址准备就绪，则显示二维码卡片
        if (shareReady) {
            // Both views are looked up only on this path, so qrCodeCard and qrCodeImage stay null
            // when the share link is not ready.
            qrCodeCard = (CardView) findViewById(ResourceIds.IdRes.cardview_qrcode);
            qrCodeCard.setVisibility(View.VISIBLE);

            qrCodeImage = (ImageView) findViewById(ResourceIds.IdRes.imageview_qrcode);
            // 生成二维码
            Bitmap codeBitmap = QrCodeGenerator.generate(shareUrl, 0xff424242, 140, 140);
            qrCodeImage.setImageBitmap(codeBitmap);
        }
    }

    @Override
    protected void initTitleView() {
        titleView = (TitleView) findViewById(ResourceIds.IdRes.titleview);
        titleView.setRightImageView(IconUtils.getIcon(ResourceIds.DrawableRes.vc_comm_share, ResourceIds.ColorRes.titleview_icon_grey));
        titleView.setOnTitleViewListener(new TitleViewListener2() {

            @Override
            public void onLeft() {
                finish();
            }

            @Override
            public void onRight() {
                startShare();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.IdRes.itemview_share_free) {
            Intent intent = new Intent(this, FreeShareActivity.class);
            launchForResult(intent, 11);
            Analytics.onEvent("recommend_click_send_free");
        } else if (v.getId() == ResourceIds.IdRes.itemview_share_bluetooth) {

            // The Bluetooth send waits for this callback, so it runs, and the event is logged,
            // only once the base class supplies an APK path.
            prepareApkFile(new ApkPathCallback() {
                @Override
                public void onPathReady(String apkPath) {
                    BluetoothSender.send(apkPath);
                    Analytics.onEvent("recommend_send_bluetooth");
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
