/*
 * A lazily created singleton over the SharedPreferences file "DmSettingPref" that holds the app's
 * settings. Four values (shake-to-link, first shake tip, remote camera new photo, image grid
 * count) are read once in the constructor and kept in fields; their setters update both the field
 * and the stored value. Every other value is read from or written to the prefs on each call. The
 * prefs object is held only weakly and is fetched again from the tracked context when that
 * reference has been cleared.
 */
package com.brivanix.kuaiya.web.ui.setting;

import wslib.core.base.kit.module.event.type.camera.CameraEventInfo;
import android.content.SharedPreferences;

import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

import shared.base.core.lib.util.prefs.PrefsWriter;

import java.lang.ref.WeakReference;

public class SettingPrefs {
	private static SettingPrefs instance;
	private WeakReference<SharedPreferences> prefsRef;

	private boolean linkShakeEnabled;
	private boolean linkFirstShakeTipShown;
	private boolean remoteCameraHasNewPhoto;
	private int imageGridNum;

	private SettingPrefs() {
		// These keys are read only here, so a value written later by other code is not seen in the
		// fields until a new instance is built; the defaults are shake enabled, no tip shown, no
		// new photo and 4 grid columns.
		linkShakeEnabled = getPrefs().getBoolean("pref_key_link_shake_to_link", true);
		linkFirstShakeTipShown = getPrefs().getBoolean("pref_key_link_first_shake_tip", false);
		remoteCameraHasNewPhoto = getPrefs().getBoolean("pref_key_remote_camera_has_new_photo", false);
		imageGridNum=getPrefs().getInt("pref_key_imagegrid_num", 4);
	}

	public static SettingPrefs getInstance() {
		// The outer check avoids locking once the instance exists, and the inner check stops two
		// threads that both saw null from each building one.
		if (instance == null) {
			synchronized (SettingPrefs.class) {
				if (instance == null) {
					instance = new SettingPrefs();
				}
			}
		}
		return instance;
	}

	public void disableGuideEnterView() {
		PrefsWriter.put(getPrefs(), "pref_key_show_guideenterview", false);
	}

	public boolean isShowGuideEnterView() {
		return getPrefs().getBoolean("pref_key_show_guideenterview", true);
	}

	public void setLinkShakeToLink(boolean enable) {
		this.linkShakeEnabled = enable;
		PrefsWriter.put(getPrefs(), "pref_key_link_shake_to_link", enable);
	}

	public void markLinkFirstShakeTipShown() {
		this.linkFirstShakeTipShown = true;
		PrefsWriter.put(getPrefs(), "pref_key_link_first_shake_tip", true);
	}

	public boolean isLinkShakeToLink() {
		return linkShakeEnabled;
	}

	public boolean isLinkFirstShakeTipShown() {
		return linkFirstShakeTipShown;
	}

	public boolean isRemoteCameraHasNewPhoto() {
		return remoteCameraHasNewPhoto;
	}

	public void setRemoteCameraHasNewPhoto(boolean value) {
		// An unchanged value returns early, so nothing is written and no camera event is sent.
		if (remoteCameraHasNewPhoto == value) {
			return;
		}
		this.remoteCameraHasNewPhoto = value;
		PrefsWriter.put(getPrefs(), "pref_key_remote_camera_has_new_photo", value);
		// Listeners receive the new state as the text "true" or "false".
		CameraEventInfo.getInstance().notifyEvent(CameraEventInfo.CMD_NEW_PHOTO_STATE, String.valueOf(value));
	}
	public void setImageGridNum(int value) {
		// Writing the same count again is skipped.
		if (imageGridNum == value) {
			return;
		}
		this.imageGridNum = value;
		PrefsWriter.put(getPrefs(), "pref_key_imagegrid_num", value);
	}
	public int getImageGridNum() {
		return imageGridNum;
	}
	public boolean isEeaAccepted() {
		return getPrefs().getBoolean("pref_key_eea", false);
	}

	public void setEeaAccepted(boolean value) {
		PrefsWriter.put(getPrefs(), "pref_key_eea", value);
	}

	public void setSendCleanFilterSize(int value) {
		PrefsWriter.put(getPrefs(), "pref_key_send_clean_filter_size", value);
	}

	/**
	 * The value is a byte count, so the default 50 * 1024 * 1024 equals 52,428,800.
	 */
	public int getSendCleanFilterSize() {
		//default 50M
		return getPrefs().getInt("pref_key_send_clean_filter_size", 50 * 1024 * 1024);
	}

	/** Whether the user asked not to see the GIF tip again. */
	public boolean isGifTipNeverShow() {
		return getPrefs().getBoolean("pref_key_gif_tip_never_show", false);
	}

	/** Index 0..4 into the GIF speed choices; the middle speed when nothing is stored. */
	public int getGifSpeedIndex() {
		return getPrefs().getInt("pref_key_gif_speed_index", 2);
	}

	public void setGifSpeedIndex(int index) {
		PrefsWriter.put(getPrefs(), "pref_key_gif_speed_index", index);
	}

	/** Sort order of the send image screen, 0 when nothing is stored. */
	public int getSortType() {
		return getPrefs().getInt("pref_key_send_image_sort_type", 0);
	}

	public void saveSortType(int sortType) {
		PrefsWriter.put(getPrefs(), "pref_key_send_image_sort_type", sortType);
	}

	/**
	 * Numbered marks of features the user has used, e.g. 6 once a phone notification was forwarded to
	 * the browser.
	 */
	public void setFlag(int index, boolean value) {
		// Each index is stored under its own key, for example index 6 becomes "pref_key_flag_6",
		// and any flag never set reads as false.
		PrefsWriter.put(getPrefs(), "pref_key_flag_" + index, value);
	}

	public boolean getFlag(int index) {
		return getPrefs().getBoolean("pref_key_flag_" + index, false);
	}

	public SharedPreferences getPrefs() {
		// Opens the file on the first call, or again after the weakly held object has been
		// collected; mode 0 is Context.MODE_PRIVATE.
		if (prefsRef == null || prefsRef.get() == null) {
			SharedPreferences prefs = ActivityTracker.getContext().getSharedPreferences("DmSettingPref", 0);
			prefsRef = new WeakReference<>(prefs);
		}
		return prefsRef.get();
	}
}
