/*
 * Keeps per-category counts of sent files in the "pref_name_send" SharedPreferences file, plus a
 * new-added counter that clearNewAddedNum resets. Counts grow through addCount. loadCounts,
 * reached from startObserving or onRefresh, seeds the counts once from SendFileManager's records.
 * During seeding the seeding flag keeps the new-added counter still, and a preference then marks
 * the seed as done. Category numbers 0 to 6 map to their own preference keys, and any other number
 * uses the folder key.
 */
package com.brivanix.kuaiya.web.ui.useRecord.counter;

import wslib.core.base.kit.module.event.type.userecord.UseRecordEventInfo;
import android.content.Context;
import android.content.SharedPreferences;

import com.brivanix.kuaiya.web.ui.send.config.SendFileManager;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

import app.file.util.FileUtils;
import shared.base.core.lib.util.prefs.PrefsWriter;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import app.record.model.RecordItem;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SendRecordManager {
	/**
	 * getPrefs fetches again from the tracked context whenever this is null or its referent has
	 * been cleared.
	 */
	private WeakReference<SharedPreferences> prefsRef;

	/**
	 * Set during calculateCounts' counting loop so that seeded counts do not raise the new-added
	 * counter.
	 */
	private boolean seeding;

	private static SendRecordManager instance;

	public static SendRecordManager getInstance() {
		if (instance == null) {
			synchronized (SendRecordManager.class) {
				if (instance == null) {
					instance = new SendRecordManager();
				}
			}
		}
		return instance;
	}

	private SharedPreferences getPrefs() {
		if (prefsRef == null || prefsRef.get() == null) {
			SharedPreferences prefs = ActivityTracker.getContext().getSharedPreferences("pref_name_send", Context.MODE_PRIVATE);
			prefsRef = new WeakReference<>(prefs);
		}
		return prefsRef.get();
	}

	/**
	 * Reads the stored counter, writes it back plus one, then calls notifyChanged(false) on the
	 * use-record event.
	 */
	private void incrementNewAddedNum() {
		int count = getNewAddedNum();
		PrefsWriter.put(getPrefs(), "pref_key_send_new_added_num", count + 1);
		UseRecordEventInfo.getInstance().notifyChanged(false);
	}

	private boolean hasCalculated() {
		return getPrefs().getBoolean("pref_key_has_calculate_num", false);
	}

	// Counts the existing send records once; counts nothing and does not mark done while any record is incomplete.
	private void calculateCounts() {
		if (hasCalculated()) {
			return;
		}
		List<RecordItem> items = SendFileManager.getInstance().getRecords();
		for (RecordItem item : items) {
			// One incomplete record stops the whole pass before anything is counted or marked
			// done, so a later loadCounts tries again.
			if (!item.isCompleted()) {
				return;
			}
		}
		seeding = true;
		for (RecordItem item : items) {
			if (!item.isCompleted()) {
				return;
			}
			// Type 0 is a single file: category 5 counts in the app slot 4, and any other category
			// is counted by the file's own type.
			if (item.type == 0) {
				if (item.category == 5) {
					addCount(4, 1);
				} else {
					addCount(categoryOf(new File(item.path)), 1);
				}
			} else if (item.type == 2) {
				// Type 2 adds the number of type-1 files under the path to slot 0 in a single
				// call.
				int count = FileUtils.countFiles(new File(item.path), 1);
				addCount(0, count);
			} else if (item.type == 1) {
				// Type 1 holds a JSON array of paths; for category 5 each path is first resolved
				// through PackageUtils.getInstalledApkPath.
				try {
					ArrayList<File> files = new ArrayList<>();
					JSONArray arr = new JSONArray(item.jsonPaths);
					for (int i = 0; i < arr.length(); i++) {
						String path = arr.getString(i);
						if (item.category == 5) {
							files.add(new File(PackageUtils.getInstalledApkPath(path)));
						} else {
							files.add(new File(path));
						}
					}

					boolean isApp = item.category == 5;
					int fileCount = files.size();

					// Apps add every file to slot 4. A non-zero category adds them all to the
					// first file's slot; for example, three paths with an image first add 3 to
					// slot 0. Category 0 classifies each file on its own.
					if (isApp) {
						addCount(4, fileCount);
					} else if (item.category != 0) {
						addCount(categoryOf(files.get(0)), fileCount);
					} else {
						for (File file : files) {
							addCount(categoryOf(file), 1);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		seeding = false;
		markCalculated();
	}

	private void markCalculated() {
		PrefsWriter.put(getPrefs(), "pref_key_has_calculate_num", true);
	}

	/**
	 * A number outside 0 to 6 reads the folder key.
	 */
	public int getCategoryCount(int category) {
		return getCountByKey(getPrefKey(category));
	}

	/**
	 * Sums eight slots; 7 uses the folder key.
	 */
	public int getTotalCount() {
		return getCategoryCount(0) +
				getCategoryCount(1) +
				getCategoryCount(2) +
				getCategoryCount(3) +
				getCategoryCount(4) +
				getCategoryCount(5) +
				getCategoryCount(6) +
				getCategoryCount(7);
	}

	public int getNewAddedNum() {
		return getPrefs().getInt("pref_key_send_new_added_num", 0);
	}

	public void loadCounts() {
		calculateCounts();
	}

	/**
	 * Sends add to the counts through addCount, so starting only seeds them from the existing
	 * records.
	 */
	public void startObserving() {
		loadCounts();
	}

	/**
	 * Same as startObserving: it only runs the one-time seed, and does nothing once the seed is
	 * marked done.
	 */
	public void onRefresh() {
		loadCounts();
	}

	private int getCountByKey(String key) {
		return getPrefs().getInt(key, 0);
	}

	/**
	 * Outside the initial seeding, the new-added counter grows by one per call, whatever count is:
	 * addCount(0, 5) adds 5 images but only 1 to it.
	 */
	public void addCount(int category, int count) {
		String key = getPrefKey(category);
		int oldCount = getCountByKey(key);
		PrefsWriter.put(getPrefs(), key, oldCount + count);
		if (!seeding) {
			incrementNewAddedNum();
		}
	}

	/**
	 * Any file type not listed, including 6, goes to slot 3, so this method never returns the app
	 * slot 4.
	 */
	public static int categoryOf(File file) {
		switch (FileUtils.getFileType(file)) {
			case 1:
				return 0;
			case 2:
				return 1;
			case 3:
				return 2;
			case 4:
				return 5;
			case 5:
				return 6;
			case 7:
				return 7;
			default:
				return 3;
		}
	}

	public void clearNewAddedNum() {
		PrefsWriter.put(getPrefs(), "pref_key_send_new_added_num", 0);
	}

	/**
	 * Slot 3 has no case and shares the fallback color with any unknown number.
	 */
	public int getCategoryColor(int category) {
		switch (category) {
			case 0:
				return ResourceUtil.getColor(2131034407);
			case 1:
				return ResourceUtil.getColor(2131034401);
			case 2:
				return ResourceUtil.getColor(2131034416);
			case 4:
				return ResourceUtil.getColor(2131034400);
			case 5:
				return ResourceUtil.getColor(2131034399);
			case 6:
				return ResourceUtil.getColor(2131034417);
			case 7:
				return ResourceUtil.getColor(2131034406);
		}
		return ResourceUtil.getColor(2131034405);
	}

	private String getPrefKey(int category) {
		switch (category) {
			case 0:
				return "pref_key_num_image";
			case 1:
				return "pref_key_num_audio";
			case 2:
				return "pref_key_num_video";
			case 3:
				return "pref_key_num_document";
			case 4:
				return "pref_key_num_app";
			case 5:
				return "pref_key_num_apk";
			case 6:
				return "pref_key_num_zip";
		}
		return "pref_key_num_folder";
	}
}
