/*
 * Lets a nearby device download this app's APK over a local network, using either a hotspot or a
 * Wi-Fi Direct group. initData picks the mode once and starts ResolveUrlTask at once when the
 * network is already up; otherwise it asks for the network to be brought up. WifiStateEvent
 * notifications then start ResolveUrlTask once the network appears. The task fills in the network
 * name and password on the UI thread, builds the server's /apk URL in the background, and shows it
 * as text and a QR code. Leaving goes through a confirmation dialog that tears down the network
 * only if this screen had to start it.
 */
package com.brivanix.kuaiya.ws.component.sharefriend;

import android.Manifest;
import android.graphics.Bitmap;
import android.net.wifi.p2p.WifiP2pManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.ws.base.clipboard.ClipboardHelper;
import com.brivanix.kuaiya.ws.base.share.EmailSender;
import com.brivanix.kuaiya.ws.base.task.WeakFragmentTask;
import com.brivanix.kuaiya.ws.base.thread.BackgroundExecutor;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import com.brivanix.kuaiya.ws.base.util.DeviceUtil;
import com.brivanix.kuaiya.ws.base.wifi.ApAddressUtils;
import com.brivanix.kuaiya.ws.base.wifi.PermissionUtil;
import com.brivanix.kuaiya.ws.base.wifi.event.WifiStateEvent;
import com.brivanix.kuaiya.ws.component.ResourceIds;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.drawable.IconUtils;
import com.brivanix.kuaiya.ws.component.progresswheel.ProgressWheel;
import com.brivanix.kuaiya.ws.component.qrcode.QrCodeGenerator;
import com.brivanix.kuaiya.ws.component.umeng.Analytics;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleView;
import com.brivanix.kuaiya.ws.component.view.titleview.TitleViewListener2;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.apk.ApkDownloadEvent;
import com.brivanix.kuaiya.ws.component.webshare_sdk.service.http.HttpServer;

import java.util.ArrayList;

public class FreeShareActivity extends BaseActivity {
  private TitleView titleView;
  private TextView networkNameView;
  private LinearLayout passwordLayout;
  private TextView passwordView;
  private ImageView passwordIcon;
  private TextView urlView;
  private ImageView qrCodeView;
  private ProgressWheel progressWheel;
  /**
   * Fixed in initData from PermissionUtil.shouldUseHotspot; chooses between hotspot and Wi-Fi
   * Direct for URL building, network info and teardown.
   */
  private boolean wifiApMode;
  /**
   * True only when the hotspot or group was already up as the screen started; onBackPressed then
   * leaves it running on exit.
   */
  private boolean started;

  @Override
  public int getLayoutId() {
    return ResourceIds.layout.activity_freeshare;
  }

  @Override
  public void initView() {
    initTitleView();
    this.networkNameView = (TextView) findViewById(ResourceIds.id.textview_network_name);
    this.passwordLayout = (LinearLayout) findViewById(ResourceIds.id.layout_wifidirect_password);
    this.passwordView = (TextView) findViewById(ResourceIds.id.textview_wifidirect_password);
    this.passwordIcon = (ImageView) findViewById(ResourceIds.id.imageview_wifidirect_password);
    this.passwordIcon.setImageDrawable(IconUtils.getTintedDrawable(
        ResourceIds.drawable.vc_comm_password, ResourceIds.color.black_600));
    // Tapping the password row copies the Wi-Fi Direct password and also opens a text share with
    // it.
    this.passwordLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        String msg = ApAddressUtils.getInstance().getPassword();
        ClipboardHelper.copy(msg, ResourceIds.string.link_network_wifidirect_password_copied);
        EmailSender.shareText(msg);
      }
    });
    this.urlView = (TextView) findViewById(ResourceIds.id.textview_url);
    this.qrCodeView = (ImageView) findViewById(ResourceIds.id.imageview_qrcode);
    this.progressWheel = (ProgressWheel) findViewById(ResourceIds.id.progresswheel);
  }

  @Override
  public void initData() {
    super.initData();
    this.wifiApMode = PermissionUtil.shouldUseHotspot();
    if (wifiApMode) {
      startHotspotShare();
    } else {
      startWifiDirectShare();
    }
  }

  @Override protected void initEventListeners() {
    super.initEventListeners();
    getEventListenerProxy().addListener(WifiStateEvent.getKey(), new WifiStateEvent.Listener() {
      @Override public void onEvent(ArrayList<Integer> events) {
        // Runs on every Wi-Fi state event, so the URL may be resolved more than once; the group
        // check applies in either mode.
        if ((wifiApMode && PermissionUtil.isHotspotEnabled())
            || ApAddressUtils.getInstance().isGroupCreated()) {
          dismissProgressDialog();
          try {
            // started is not set here, so a network brought up by this screen is still torn down
            // on a confirmed exit.
            new ResolveUrlTask(FreeShareActivity.this).execute();
          } catch (Exception e) {
            e.printStackTrace();
          } catch (Error err) {
            err.printStackTrace();
          }
        }
      }
    });
    getEventListenerProxy().addListener(ApkDownloadEvent.getKey(),
            new ApkDownloadEvent.Listener() {
      @Override public void onEvent() {
        Analytics.onEvent("recommend_send_free");
      }
    });
  }

  @Override
  protected void initTitleView() {
    titleView = (TitleView) findViewById(ResourceIds.id.titleview);
    titleView.setOnTitleViewListener(new TitleViewListener2() {
      @Override
      public void onLeft() {
        onBackPressed();
      }
    });
  }

  /**
   * The cases are tried in order. If the hotspot is already on, the URL is resolved at once.
   * Devices that need manual setup are sent to hotspot settings with a hint. Otherwise enabling is
   * attempted directly, and only if that fails is WRITE_SETTINGS requested, with denial closing
   * the screen. In the enabling branches the URL comes later from the WifiStateEvent listener.
   */
  private void startHotspotShare() {
    if (PermissionUtil.isHotspotEnabled()) {
      this.started = true;
      new ResolveUrlTask(this).execute();
    } else if (DeviceUtil.needsManualHotspot()){
      PermissionUtil.openHotspotSettings(this);
      ToastHelper.show(ResourceIds.string.freeshare_open_wifiap);
    } else if (PermissionUtil.tryEnableHotspot()) {
      showProgressDialog(ResourceIds.string.link_opening_hotspot, true);
    } else {
      requestPermission(Manifest.permission.WRITE_SETTINGS,
          ResourceIds.string.permission_explain_wifiap_to_freeshare, new PermissionCallback() {
        @Override public void onGranted(String... permissions) {
          showProgressDialog(ResourceIds.string.link_opening_hotspot, true);
          // The progress dialog stays up on success and is dismissed by the WifiStateEvent
          // listener once the hotspot is reported on.
          if (!PermissionUtil.enableHotspot()) {
            dismissProgressDialog();
            ToastHelper.show(ResourceIds.string.link_open_hotspot_error);
          }
        }

        @Override public void onDenied(String... permissions) {
          finish();
        }
      });
    }
  }

  private void startWifiDirectShare() {
    if (ApAddressUtils.getInstance().isGroupCreated()) {
      this.started = true;
      new ResolveUrlTask(this).execute();
    } else {
      showProgressDialog(ResourceIds.string.link_opening_wifidirect, true);
      // Avoids a second group request while one is already in progress; completion is picked up by
      // the WifiStateEvent listener.
      if (!ApAddressUtils.getInstance().isCreatingGroup()) {
        ApAddressUtils.getInstance().createGroup((WifiP2pManager.ActionListener) null);
      }
    }
  }

  private void updateNetworkInfo() {
    if (this.wifiApMode) {
      this.networkNameView.setText(PermissionUtil.getHotspotName(this));
    } else {
      this.networkNameView.setText(ApAddressUtils.getInstance().getNetworkName());
      String password = ApAddressUtils.getInstance().getPassword();
      // The password row is hidden when no password is available; in hotspot mode this method
      // leaves it untouched.
      if (!TextUtils.isEmpty(password)) {
        this.passwordLayout.setVisibility(View.VISIBLE);
        this.passwordView.setText(password);
      } else {
        this.passwordLayout.setVisibility(View.GONE);
      }
    }
  }

  private void setDownloadUrl(String url) {
    this.urlView.setText(url);
    // The progress wheel is hidden even when QR generation fails, leaving only the text URL
    // visible.
    Bitmap qrCode = QrCodeGenerator.createQrCode(url, 0xff424242);
    this.progressWheel.setVisibility(View.GONE);
    if (qrCode != null) {
      this.qrCodeView.setImageBitmap(qrCode);
      this.qrCodeView.setVisibility(View.VISIBLE);
    }
  }

  private static class ResolveUrlTask extends WeakFragmentTask<Void, Void, String> {

    private ResolveUrlTask(FreeShareActivity activity) {
      super(activity);
    }

    @Override protected void onPreExecute() {
      FreeShareActivity activity = (FreeShareActivity) getTarget();
      if (activity != null) {
        activity.updateNetworkInfo();
      }
    }

    @Override
    protected String doInBackground(Void... params) {
      FreeShareActivity activity = (FreeShareActivity) getTarget();
      String urlPrefix;
      if (activity != null) {
        urlPrefix = activity.wifiApMode ? HttpServer.getLanUrl() : HttpServer.getWifiUrl();
        // Appends /apk to the LAN URL in hotspot mode or to the Wi-Fi URL otherwise; an empty
        // string is returned if the activity is gone.
        return urlPrefix.concat("/apk");
      } else {
        return "";
      }
    }

    @Override
    protected void onResult(String url) {
      ((FreeShareActivity) getTarget()).setDownloadUrl(url);
    }
  }

  @Override
  public void onBackPressed() {
    // Back does not call super: only the dialog's right button finishes the screen, and the dialog
    // cannot be cancelled.
    MessageDialog.MessageDialogBuilder s = new MessageDialog.MessageDialogBuilder(this);
    s.setTitle(ResourceIds.string.comm_tip);
    s.setMessage(ResourceIds.string.freeshare_exit_tip);
    s.setLeftButton(ResourceIds.string.freeshare_wait, null);
    s.setRightButton(ResourceIds.string.freeshare_has_finish, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!started) {
          if (wifiApMode) {
            // Disabling the hotspot runs on the background executor, while removing the group is
            // requested directly.
            BackgroundExecutor.getInstance().execute(new Runnable() {
              @Override public void run() {
                PermissionUtil.disableHotspot();
              }
            });
          } else {
            ApAddressUtils.getInstance().removeGroup(null);
          }
        }
        finish();
      }
    });
    s.setCancelable(false);
    s.show();
  }
}
