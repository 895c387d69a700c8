package com.brivanix.kuaiya.ws.component.activity.permission;

/**
 * Answer to BaseActivity.requestPermission. Exactly one of the two methods is called, on the main
 * thread, with the permission that was asked for.
 */
public interface PermissionCallback {

    void onGranted(String... permissions);

    void onDenied(String... permissions);
}
