package com.brivanix.kuaiya.web.ui.screenRecord.setting

import android.content.Context
import android.content.SharedPreferences
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker
import shared.base.core.lib.util.prefs.PrefsWriter
import com.brivanix.kuaiya.web.util.ui.ScreenUtil
import java.lang.ref.WeakReference

/**
 * Stores the screen-recording settings (audio flag, size, bit rate and frame rate) in a private
 * SharedPreferences file and keeps each one in an in-memory cache. A cache value of -1 means not
 * yet read: the getter loads it once with a default, then serves the cached value. Setters update
 * the cache and write through PrefsWriter only when the value changes.
 */
object ScreenRecordPrefs {

    private const val PREF_NAME = "pref_name_screen_record"

    private const val KEY_RECORD_AUDIO = "pref_key_record_audio"

    private const val KEY_WIDTH = "pref_key_width_v2"
    private const val KEY_HEIGHT =  "pref_key_height_v2"
    private const val KEY_BIT_RATE = "pref_key_bit_rate"
    private const val KEY_FRAME_RATE = "pref_key_frame_rate"
    /**
     * Held weakly, so getPreferences reopens the file through the tracked application context
     * whenever the reference has been cleared.
     */
    private var prefsRef: WeakReference<SharedPreferences>? = null

    /**
     * The audio flag is kept as an int: 1 for on, 0 for off and -1 while unread.
     */
    private var recordAudioCache = -1
    private var widthCache = -1
    private var heightCache = -1
    private var bitRateCache = -1
    private var frameRateCache = -1

    private fun getPreferences() : SharedPreferences? {
        prefsRef?.let {
            if (it.get() != null) {
                return it.get()
            }
        }
        val prefs = ActivityTracker.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        prefsRef = WeakReference(prefs)
        return prefsRef?.get()
    }

    fun isRecordAudio() : Boolean {
        if (recordAudioCache == -1) {
            // A missing key reads as 0, so audio recording is off by default.
            recordAudioCache = getPreferences()?.getInt(KEY_RECORD_AUDIO, 0) ?: 0
        }
        return recordAudioCache == 1
    }

    fun setRecordAudio(recordAudio : Boolean) {
        val toSave = if (recordAudio) 1 else 0
        // Compared with the cache, so calling with the current value writes nothing. Before any
        // read the cache is -1, so the first call always writes.
        if (recordAudioCache !=  toSave) {
            recordAudioCache = toSave
            PrefsWriter.put(getPreferences(), KEY_RECORD_AUDIO, toSave)
        }
    }

    fun getWidth() : Int {
        if (widthCache == -1) {
            // Falls back to ScreenUtil's width when nothing has been saved.
            val default = ScreenUtil.getInstance().getWidth()
            widthCache = getPreferences()?.getInt(KEY_WIDTH, default) ?: default
        }
        return widthCache
    }

    fun setWidth(width : Int) {
        // Setting 720 twice writes once, because the second call matches the cache.
        if (widthCache != width) {
            widthCache = width
            PrefsWriter.put(getPreferences(), KEY_WIDTH, widthCache)
        }
    }

    fun getHeight() : Int {
        if (heightCache == -1) {
            val default = ScreenUtil.getInstance().getHeight()
            heightCache = getPreferences()?.getInt(KEY_HEIGHT, default) ?: default
        }
        return heightCache
    }

    fun setHeight(height : Int) {
        if (heightCache != height) {
            heightCache = height
            PrefsWriter.put(getPreferences(), KEY_HEIGHT, height)
        }
    }

    fun getBitRate() : Int {
        if (bitRateCache == -1) {
            // The default of 5 comes from BitRateOptions, so an unsaved rate matches the "5 Mbps"
            // entry in the option list.
            val default = BitRateOptions.getDefaultBitRate()
            bitRateCache = getPreferences()?.getInt(KEY_BIT_RATE, default) ?: default
        }
        return bitRateCache
    }

    fun setBitRate(bitRate : Int) {
        if (bitRateCache != bitRate) {
            bitRateCache = bitRate
            PrefsWriter.put(getPreferences(), KEY_BIT_RATE, bitRate)
        }
    }

    fun getFrameRate(): Int {
        if (frameRateCache == -1) {
            // The default of 30 comes from FrameRateOptions and matches its "30 FPS" entry.
            val default = FrameRateOptions.getDefaultFrameRate()
            frameRateCache = getPreferences()?.getInt(KEY_FRAME_RATE, default) ?: default
        }
        return frameRateCache
    }

    fun setFrameRate(frameRate: Int) {
        if (frameRateCache != frameRate) {
            frameRateCache = frameRate
            PrefsWriter.put(getPreferences(), KEY_FRAME_RATE, frameRate)
        }
    }
}
