/*
 * Watches the accelerometer and, when the device is shaken hard enough while the shake-to-link
 * setting is on, opens LinkActivity from the current foreground activity after a GPS check and a
 * sound. startListening registers the sensor only if the setting is on, and it also subscribes to
 * preference changes. Toggling the setting later therefore registers or unregisters the sensor
 * without another call. Each sensor event must pass a per-axis threshold and a time debounce, kept
 * in shared fields, before gotoLinkIfEligible checks the tracked current activity.
 */
package com.brivanix.kuaiya.web.ui.link.shake

import android.content.SharedPreferences
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.brivanix.kuaiya.web.application.OpenGpsHelper
import com.brivanix.kuaiya.web.ui.home.HomeActivity
import com.brivanix.kuaiya.web.ui.link.BaseLinkFragment
import com.brivanix.kuaiya.web.ui.link.LinkActivity
import com.brivanix.kuaiya.web.ui.setting.SettingPrefs
import com.brivanix.kuaiya.web.ui.splash.SplashActivity
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker
import app.sound.SoundPlayer
import lib.base.core.common.kit.system.PackageHelper
import kotlin.math.abs

/**
 * 摇一摇联接
 */
internal object ShakeToLink {

    /**
     * Obtained once, when the object is first used, from the context ActivityTracker supplies;
     * accelerometer may be null on a device without one.
     */
    private val sensorManager = PackageHelper.getSensorManager(
        ActivityTracker.getContext()
    )
    private val accelerometer: Sensor?

    init {
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    }

    private var lastShakeTime: Long = 0
    /**
     * Minimum gap in milliseconds between two accepted shakes.
     */
    private var shakeIntervalMs = 1000
    /**
     * Compared against each axis in m/s², gravity included: a phone lying still reads about 9.8 on
     * one axis and stays below 15, while a reading of 16 on x counts as a shake.
     */
    private var shakeThreshold = 15 //shaking speed threshold

    //sensor listener
    private val sensorListener: SensorEventListener = object : SensorEventListener {
        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
            // Not used
        }

        override fun onSensorChanged(event: SensorEvent?) {
            if (event == null) {
                return
            }

            // For this sensor type, values[0], values[1] and values[2] are the x, y and z
            // accelerations.
            if (event.sensor?.type == Sensor.TYPE_ACCELEROMETER) {
                val x = event.values[0]
                val y = event.values[1]
                val z = event.values[2]

                //check the velocity is enough
                if (abs(x) >= shakeThreshold
                    || abs(y) >= shakeThreshold
                    || abs(z) >= shakeThreshold) {

                    // check the interval duration
                    val currentTime = System.currentTimeMillis()
                    // With the last accepted shake at 1000 ms, a reading at 1800 ms (gap 800) is
                    // dropped and one at 2100 ms (gap 1100) is accepted; since lastShakeTime
                    // starts at 0, the first strong reading always passes.
                    if (currentTime.minus(lastShakeTime) > shakeIntervalMs) {
                        lastShakeTime = currentTime
                        gotoLinkIfEligible()
                    }
                }
            }
        }
    }

    /**
     * Held in a field so one instance is reused and stays strongly referenced, because
     * SharedPreferences keeps registered listeners only weakly.
     */
    private val sharedPrefListenerLazy = lazy {
        PrefChangeListener()
    }

    private class PrefChangeListener : SharedPreferences.OnSharedPreferenceChangeListener {
        override fun onSharedPreferenceChanged(
            sharedPreferences: SharedPreferences?,
            key: String?
        ) {
            // Changes to any other key are ignored.
            if ("pref_key_link_shake_to_link" == key) {
                val prefs = SettingPrefs.getInstance()
                if (prefs.isLinkShakeToLink) {
                    registerSensor()
                } else {
                    unregisterSensor()
                }
            }
        }
    }

    private fun registerSensor() {
        sensorManager.registerListener(
            sensorListener,
            accelerometer,
            SensorManager.SENSOR_DELAY_NORMAL
        )
    }

    private fun unregisterSensor() {
        sensorManager.unregisterListener(sensorListener, accelerometer)
    }

    fun stopListening() {
        unregisterSensor()
    }

    fun startListening() {
        val prefs = SettingPrefs.getInstance()
        if (prefs.isLinkShakeToLink) {
            registerSensor()
        }
        // Registered even when the setting is off, so that switching it on later starts the
        // sensor.
        SettingPrefs.getInstance().prefs.registerOnSharedPreferenceChangeListener(getSharedPrefListener())
    }

    private fun getSharedPrefListener()
    : PrefChangeListener = sharedPrefListenerLazy.value

    /**
     * Returns early when no activity is tracked, when LinkActivity or the splash is on top, when
     * the home screen already shows its link view, or when the current activity is not in the
     * foreground.
     */
    private fun gotoLinkIfEligible() {
        // 如果Link正在进行，则不执行任何操作
        val currActivity = ActivityTracker.getCurrentActivity()
        if (currActivity == null
            || currActivity is LinkActivity
            || currActivity is SplashActivity) {

            return
        }
        if (currActivity is HomeActivity) {
            if (currActivity.isLinkShowing) {
                return
            }
        }
        if (!currActivity.isForeground) {
            return
        }

        val activity = currActivity
        // The sound and the LinkActivity launch happen only inside the callback that OpenGpsHelper
        // runs after its GPS check with the current link-enabled state.
        OpenGpsHelper.checkAndOpenGps(activity, BaseLinkFragment.isLinkEnabled()) {
            SoundPlayer.play(ActivityTracker.getContext())
            LinkActivity.startWithShake(activity, true)
        }
    }
}
