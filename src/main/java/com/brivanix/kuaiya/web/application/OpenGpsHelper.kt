package com.brivanix.kuaiya.web.application

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog
import lib.common.android.kit.base.location.LocationHelper
import java.lang.ref.WeakReference

/**
 * Runs an action that needs location to be on (from Android 6, finding Wi-Fi networks and
 * starting a hotspot do). When location is off the user is asked to turn it on in the system
 * settings, and the action runs once location comes on, if the screen that asked is still open.
 * If the user declines, the action does not run.
 */
class OpenGpsHelper private constructor() {

    companion object {

        /** The one action waiting for location; a newer request replaces it. */
        private var pending: PendingAction? = null

        /**
         * needGps: whether the action needs location at all (for instance only when it may start
         * a hotspot); when false, or when location is already on, the action runs at once.
         */
        @JvmStatic
        fun checkAndOpenGps(activity: Activity, needGps: Boolean, action: () -> Unit) {
            if (!needGps || Build.VERSION.SDK_INT < 23 || LocationHelper.isLocationEnabled(activity)) {
                action()
                return
            }
            val builder = MessageDialog.Builder(activity)
            builder.setMessageRes(com.brivanix.kuaiya.web.R.string.permission_explain_location_freeshare)
            builder.setLeftButton(com.brivanix.kuaiya.web.R.string.comm_cancel, null)
            builder.setRightButton(com.brivanix.kuaiya.web.R.string.comm_sure) {
                waitForLocation(activity, action)
                openLocationSettings(activity)
            }
            builder.showDialog()
        }

        private fun openLocationSettings(activity: Activity) {
            try {
                activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            } catch (e: Exception) {
                // No location settings screen on this device: fall back to the settings home.
                try {
                    activity.startActivity(Intent(Settings.ACTION_SETTINGS))
                } catch (e2: Exception) {
                    e2.printStackTrace()
                }
            }
        }

        @Synchronized
        private fun waitForLocation(activity: Activity, action: () -> Unit) {
            pending?.cancel()
            val waiting = PendingAction(activity, action)
            pending = waiting
            waiting.register()
        }

        @Synchronized
        private fun clearPending(action: PendingAction) {
            if (pending === action) {
                pending = null
            }
        }
    }

    /**
     * Listens for the location switch with the application context and runs the action on the
     * main thread once location is on.
     */
    private class PendingAction(activity: Activity, private val action: () -> Unit) : BroadcastReceiver() {
        private val activityRef = WeakReference(activity)
        private val appContext: Context = activity.applicationContext
        private var registered = false

        fun register() {
            appContext.registerReceiver(this, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
            registered = true
        }

        fun cancel() {
            if (registered) {
                registered = false
                try {
                    appContext.unregisterReceiver(this)
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
            }
        }

        override fun onReceive(context: Context, intent: Intent) {
            if (!LocationHelper.isLocationEnabled(context)) {
                return
            }
            cancel()
            clearPending(this)
            val activity = activityRef.get()
            if (activity != null && !activity.isFinishing) {
                action()
            }
        }
    }
}
