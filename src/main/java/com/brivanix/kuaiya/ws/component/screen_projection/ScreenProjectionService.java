/*
 * Runs a foreground service that turns a screen-capture permission result into a MediaProjection
 * and lets subclasses mirror the screen into a Surface. onCreate gets the projection manager and
 * posts an ongoing notification. A caller then passes the permission result to
 * setProjectionResult, which builds the projection and calls one of two empty hooks for subclasses
 * to override. createVirtualDisplay reads the mediaProjection field without a null check, so it
 * belongs after onProjectionStarted.
 */
package com.brivanix.kuaiya.ws.component.screen_projection;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;
import android.view.Surface;

import androidx.core.app.NotificationCompat;

import lib.base.core.common.kit.system.PackageHelper;
import com.brivanix.kuaiya.web.util.ui.ScreenUtil;
import ui.resources.drawable.DrawableIds;
import com.brivanix.kuaiya.web.R;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenProjectionService extends Service {

    protected boolean projecting = false;
    /**
     * Starts at -1, so the notification shows the sharing text unless a subclass sets 1 before
     * onCreate runs.
     */
    protected int projectionMode = -1;
    protected MediaProjectionManager mediaProjectionManager;
    /**
     * Stays null until setProjectionResult succeeds; a later call with missing data keeps whatever
     * projection an earlier call made.
     */
    protected MediaProjection mediaProjection;


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    /**
     * Expects the permission result code under "code" and the result Intent under "data"; a null
     * intent or missing data skips creation, and the outcome is judged only by whether
     * mediaProjection ends up non-null.
     */
    protected void setProjectionResult(Intent intent) {
        int resultCode = intent != null ? intent.getIntExtra("code", -1) : -1;
        Intent data = intent != null ? (Intent) intent.getParcelableExtra("data") : null;
        if (mediaProjectionManager != null && data != null) {
            mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
        }
        if (mediaProjection == null) {
            onProjectionFailed();
        } else {
            onProjectionStarted();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaProjectionManager = PackageHelper.getMediaProjectionManager(this);
        // Goes to the foreground in onCreate, before any projection exists, so the service is
        // already in the foreground when setProjectionResult asks for the projection.
        startForeground(4096, createNotification(this));
    }

    private Notification createNotification(Context context) {
        // Notification channels only exist from Android O; on older versions the builder's channel
        // id is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "media_project_channel";
            String channelName = "webshare_media_projection";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
        }

        // mode 1 is screen recording, anything else is screen sharing
        int titleRes, detailRes;
        if (projectionMode == 1)  {
            titleRes = R.string.screen_record_service_title;
            detailRes = R.string.screen_record_service_content;
        } else {
            titleRes = R.string.screen_share_service_title;
            detailRes = R.string.screen_share_service_content;
        }

        // The channel id must match the one registered above, or the notification has no channel
        // on Android O and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "media_project_channel");
        builder.setSmallIcon(DrawableIds.zapya_icon);
        builder.setContentTitle(context.getString(titleRes));
        builder.setContentText(context.getString(detailRes));
        builder.setOngoing(true);
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        return builder.build();
    }

    protected void onProjectionFailed() {

    }

    protected void onProjectionStarted() {
    }

    protected VirtualDisplay createVirtualDisplay(Surface surface, int width, int height) {
        // Mirrors the default display at the device density into the given surface, sized by the
        // caller's width and height; no callback or handler is passed.
        return mediaProjection.createVirtualDisplay("ScreenProjection", width, height, ScreenUtil.getInstance().densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null);
    }


}
