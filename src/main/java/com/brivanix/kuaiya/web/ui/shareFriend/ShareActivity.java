/*
 * Offers two ways to share the app's APK: free share opens FreeShareActivity after an
 * OpenGpsHelper check, and Bluetooth sends the APK file found by fetchApkPath. When the inherited
 * hasSharePath is set, the screen also shows a QR code of sharePath. The title bar's right image
 * calls onShareClicked, and showPopup places the resulting menu under that image. Both entry
 * points are logged through EventTracker.
 */
package com.brivanix.kuaiya.web.ui.shareFriend;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.application.OpenGpsHelper;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.popupwindow.DmListPopupWindow;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;

import com.brivanix.kuaiya.ws.base.bluetooth.BluetoothSender;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import lib.common.base.core.logic.drawable.DrawableLoader;
import com.brivanix.kuaiya.ws.component.qrcode.QrCodeEncoder;
import lib.common.support.module.feature.stats.EventTracker;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class ShareActivity extends BaseShareActivity {

    private TitleView titleView;
    private ItemView freeShareItem;
    private ItemView bluetoothItem;
    private FrameLayout qrContainer;
    private ImageView qrImage;

    /**
     * Slides in (animation type 11). A failure to launch is printed and otherwise ignored.
     */
    public static void startShareActivity(BaseActivity activity) {
        try {
            activity.startActivityWithAnim(new Intent(activity, ShareActivity.class), 11);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * The availability result tells OpenGpsHelper whether FreeShareActivity would start a hotspot.
     * The callback passed in is what opens FreeShareActivity and logs the click.
     */
    private void shareApk() {
        final boolean available = FreeShareActivity.isFreeShareAvailable(this);

        OpenGpsHelper.Companion.checkAndOpenGps(this, available, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // The free-share screen slides in like this screen (animation type 11).
                Intent intent = new Intent(ShareActivity.this, FreeShareActivity.class);
                ShareActivity.this.startActivityWithAnim(intent, 11);
                EventTracker.onEvent("recommend_click_send_free");
                return null;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks from both ItemViews arrive here by id; other ids are ignored.
        switch (v.getId()) {
            case R.id.item_free_share:
                shareApk();
                break;

            case R.id.item_bluetooth:
                // The APK path comes back through the callback, and the send and its event both
                // happen there.
                fetchApkPath(new ApkPathCallback() {
                    @Override
                    public void onPathReady(String path) {
                        BluetoothSender.sendFile(ShareActivity.this, new File(path));
                        EventTracker.onEvent("recommend_send_bluetooth");
                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return 2131427383;
    }

    @Override
    public void initView() {
        // initSharePath must run first because it sets titleView, which showPopup later anchors
        // to.
        initSharePath();
        freeShareItem = (ItemView) findViewById(R.id.item_free_share);
        freeShareItem.setOnClickListener(this);
        bluetoothItem = (ItemView) findViewById(R.id.item_bluetooth);
        bluetoothItem.setOnClickListener(this);
    }

    /**
     * The QR code is encoded at 140 by 140 from the inherited sharePath. Without hasSharePath,
     * nothing is looked up and ll_qr keeps its layout visibility.
     */
    private void shareLink() {
        if (hasSharePath) {
            qrContainer = (FrameLayout) findViewById(R.id.ll_qr);
            qrContainer.setVisibility(View.VISIBLE);
            qrImage = (ImageView) findViewById(R.id.img_logo_qr);
            Bitmap bit = QrCodeEncoder.encode(sharePath, -12434878, 140, 140);
            qrImage.setImageBitmap(bit);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Runs after super.initData and reads hasSharePath and sharePath inherited from
        // BaseShareActivity.
        shareLink();
    }

    /**
     * Only configures the title bar: the left button finishes the screen and the right image calls
     * onShareClicked.
     */
    protected void initSharePath() {
        titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setLeftButtonText(2131558578);
        titleView.setRightImageView(DrawableLoader.getTintedDrawable(2131165584, 2131034519));
        titleView.setOnTitleViewListener(new TitleViewListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                onShareClicked();
            }
        });
    }

    @Override
    protected void showPopup(DmListPopupWindow dmListPopupWindow) {
        // Offsets of −176dp horizontally and −4dp vertically are converted to pixels, shifting the
        // list left and slightly up from the right image.
        dmListPopupWindow.showAsDropDown(titleView.getRightImageView(), ScreenUtil.dpToPx(-176),
                ScreenUtil.dpToPx(-4));
    }

    @Override
    protected String getUmengEventIdForShareLink() {
        // Event id the base class logs when a link is shared from this screen.
        return "setting_share_link";
    }

    @Override
    protected String getUmengEventIdForShareApk() {
        // Event id the base class logs when the APK is shared from this screen.
        return "setting_share_apk";
    }

}
