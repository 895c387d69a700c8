package com.brivanix.kuaiya.web.ui.base.activity.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.ui.base.activity.DmBaseActivity;
import com.brivanix.kuaiya.web.ui.base.listener.BaseUiListener;
import com.brivanix.kuaiya.web.util.share.ActivityAnimUtils;
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionCallback;
import com.brivanix.kuaiya.ws.component.dialog.progress.DmProgressDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Ui基类: builds the screen from the set-up hooks, and gives screens the animated starts, the
 * progress dialog and the runtime permission requests.
 */
public abstract class BaseUiActivity extends DmBaseActivity implements View.OnClickListener, BaseUiListener {
    /**
     * The extra that carries the enter animation type to the started screen, which plays the
     * matching exit animation when it finishes.
     */
    public static final String INTENT_DATA_ENTER_ANIM_TYPE = "intent_data_enter_anim_type";
    /** Animation type of a screen started without one: the system's transitions are used. */
    public static final int ANIM_DEFAULT = 0;
    /** Finish type for leaving without any transition. */
    public static final int ANIM_NONE = -1;
    /**
     * The status bar color screens use unless they choose their own, see getStatusBarColorResId.
     */
    public static final int statusBarColorRes = R.color.primary_dark2;

    private static final int REQUEST_CODE_PERMISSION = 0x7e01;
    private static final int REQUEST_CODE_PERMISSION_SETTINGS = 0x7e02;

    private DmProgressDialog progressDialog;
    private String pendingPermission;
    private PermissionCallback pendingCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarColor();
        setContentView(getLayoutId());
        // Order matters: intent data is read before views are set up, listeners are set on views
        // that exist, and data fills views last. Any Exception or Error is printed, not rethrown,
        // so a failure skips the remaining steps without closing the screen.
        try {
            parseIntent();
            initView();
            initListener();
            initData();
            afterInit();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public void parseIntent() {
    }

    /**
     * Creates the screen's view models, from initData; by default it only starts observing them.
     */
    protected void initViewModel() {
        observeViewModel();
    }

    protected void observeViewModel() {
    }

    /**
     * By default only the title view is set up; screens that override this set it up themselves.
     */
    @Override
    public void initView() {
        initTitleView();
    }

    protected void initTitleView() {
    }

    /**
     * Sets listeners on the views and registers with event sources, see getEventListenerProxy.
     */
    protected void initListener() {
    }

    /**
     * By default the data comes from the view models; screens that override this call
     * initViewModel themselves where they need it.
     */
    @Override
    public void initData() {
        initViewModel();
    }

    /**
     * Runs once the screen is fully set up, e.g. to act on the intent that started it.
     */
    public void afterInit() {
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent. Overriding subclasses lose that report unless
        // they call super.
        VdsAgent.onClick(this, v);
    }

    protected int getStatusBarColorResId() {
        return statusBarColorRes;
    }

    private void applyStatusBarColor() {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        try {
            int color = ContextCompat.getColor(this, getStatusBarColorResId());
            Window window = getWindow();
            window.setStatusBarColor(color);
            // On a light bar the system icons are drawn dark, so they stay visible.
            if (Build.VERSION.SDK_INT >= 23) {
                View decor = window.getDecorView();
                int flags = decor.getSystemUiVisibility();
                if (isLightColor(color)) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decor.setSystemUiVisibility(flags);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private static boolean isLightColor(int color) {
        int luminance = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        return luminance > 186;
    }

    /**
     * The animation type this screen was started with, or ANIM_DEFAULT when it was started
     * without one.
     */
    public int getEnterAnimType() {
        Intent intent = getIntent();
        return intent != null ? intent.getIntExtra(INTENT_DATA_ENTER_ANIM_TYPE, ANIM_DEFAULT) : ANIM_DEFAULT;
    }

    /**
     * The transition played when this screen finishes: by default the reverse of the one it came
     * in with. ANIM_NONE leaves without a transition; other types keep the system's.
     */
    protected int getFinishAnimationType() {
        return getEnterAnimType();
    }

    public void startActivityWithAnim(Intent intent, int animType) {
        // The anim type travels in the intent so the started screen can read it. The enter
        // animation is applied after the start call.
        intent.putExtra(INTENT_DATA_ENTER_ANIM_TYPE, animType);
        startActivity(intent);
        ActivityAnimUtils.applyEnterAnim(this, animType);
    }

    /**
     * Starts the screen with no transition, neither now nor (through the anim type it carries) when
     * it finishes.
     */
    public void startActivityWithNoAnim(Intent intent) {
        startActivityWithAnim(intent, ANIM_NONE);
        overridePendingTransition(0, 0);
    }

    public void startActivityForResultWithAnim(Intent intent, int requestCode, int animType) {
        intent.putExtra(INTENT_DATA_ENTER_ANIM_TYPE, animType);
        startActivityForResult(intent, requestCode);
        ActivityAnimUtils.applyEnterAnim(this, animType);
    }

    @Override
    public void finish() {
        super.finish();
        int animType = getFinishAnimationType();
        if (animType == ActivityAnimUtils.ANIM_SLIDE) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
        } else if (animType == ActivityAnimUtils.ANIM_FADE) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (animType == ANIM_NONE) {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Builds the screen again from scratch, e.g. after the language changed, without a
     * transition.
     */
    public void restartActivity() {
        Intent intent = getIntent();
        super.finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * 显示进度dialog. A dialog already shown is replaced.
     */
    public void showProgressDialog(int resId, boolean cancelable) {
        if (finishing) {
            return;
        }
        dismissProgressDialog();
        DmProgressDialog.ProgressDialogBuilder builder = new DmProgressDialog.ProgressDialogBuilder(this);
        builder.setCancelable(cancelable);
        progressDialog = builder.setDescriptionRes(resId).showDialog();
    }

    /**
     * 隐藏progress dialog
     */
    public void dismissProgressDialog() {
        if (progressDialog == null) {
            return;
        }
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        progressDialog = null;
    }

    /**
     * Whether the permission is held. WRITE_SETTINGS and SYSTEM_ALERT_WINDOW are granted in the
     * system settings rather than by a runtime request.
     */
    public boolean hasPermission(String permission) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
            return Settings.System.canWrite(this);
        }
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            return Settings.canDrawOverlays(this);
        }
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(String permission, int explainResId, PermissionCallback callback) {
        requestPermission(permission, explainResId != 0 ? getString(explainResId) : null, callback);
    }

    /**
     * Asks for one permission. The explanation is shown before the system settings page for the
     * two settings permissions, and before the runtime request once the user has refused it
     * before. A later request replaces one still waiting for its answer.
     */
    public void requestPermission(final String permission, String explain, PermissionCallback callback) {
        if (hasPermission(permission)) {
            callback.onGranted(permission);
            return;
        }
        pendingPermission = permission;
        pendingCallback = callback;
        final boolean inSettings = Manifest.permission.WRITE_SETTINGS.equals(permission)
                || Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission);
        if (inSettings || (!TextUtils.isEmpty(explain)
                && ActivityCompat.shouldShowRequestPermissionRationale(this, permission))) {
            showPermissionExplain(explain, new Runnable() {
                @Override
                public void run() {
                    if (inSettings) {
                        openPermissionSettings(permission);
                    } else {
                        ActivityCompat.requestPermissions(BaseUiActivity.this, new String[]{permission}, REQUEST_CODE_PERMISSION);
                    }
                }
            });
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_CODE_PERMISSION);
        }
    }

    private void showPermissionExplain(String explain, final Runnable onAccept) {
        if (TextUtils.isEmpty(explain)) {
            onAccept.run();
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(explain)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onAccept.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dispatchPermissionResult(false);
                    }
                })
                .show();
    }

    private void openPermissionSettings(String permission) {
        String action = Manifest.permission.WRITE_SETTINGS.equals(permission)
                ? Settings.ACTION_MANAGE_WRITE_SETTINGS : Settings.ACTION_MANAGE_OVERLAY_PERMISSION;
        Intent intent = new Intent(action, Uri.parse("package:" + getPackageName()));
        try {
            startActivityForResult(intent, REQUEST_CODE_PERMISSION_SETTINGS);
        } catch (Exception | Error e) {
            e.printStackTrace();
            dispatchPermissionResult(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            dispatchPermissionResult(granted);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings pages return no result; the permission itself is checked again.
        if (requestCode == REQUEST_CODE_PERMISSION_SETTINGS && pendingPermission != null) {
            dispatchPermissionResult(hasPermission(pendingPermission));
        }
    }

    private void dispatchPermissionResult(boolean granted) {
        String permission = pendingPermission;
        PermissionCallback callback = pendingCallback;
        pendingPermission = null;
        pendingCallback = null;
        if (callback == null) {
            return;
        }
        if (granted) {
            callback.onGranted(permission);
        } else {
            callback.onDenied(permission);
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        pendingCallback = null;
        super.onDestroy();
    }
}
