/*
 * Finds which candidate folder is the camera folder and which is the screenshot folder, and tests
 * paths against them. Each getter scans its candidate list in order, caches the first path that
 * exists and returns that cached value afterwards. The isCameraDir and isScreenshotDir checks
 * compare exact path strings against these cached results.
 */
package com.brivanix.kuaiya.ws.component.file.media;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class MediaDirectories {
	private final static String dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
	/**
	 * The first existing entry wins, so the DCIM subfolders are checked before the DCIM root.
	 * Entries without a leading slash are relative paths, which File resolves against the process
	 * working directory.
	 */
	public final static String[] cameraDirs = { dcimPath + "/Camera", dcimPath + "/100ANDRO", dcimPath + "/100MEDIA", dcimPath + "/100MSDCF", "/我的照片", "相机/照片", "My Pictures", dcimPath, Environment.getExternalStorageDirectory().getAbsolutePath() + "/相机", "/storage/sdcard1/DCIM/Camera" };

	private final static String picturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
	private final static String[] screenshotDirs = { picturesPath + "/Screenshots", dcimPath + "/Screenshots" };

	private static String cachedCameraDir = "";

	public static String getCameraDir() {
		// Double-checked under the class lock. Once a path is found it is kept for the life of the
		// process. If no candidate exists, the cache stays empty and every call scans the list
		// again.
		if (TextUtils.isEmpty(cachedCameraDir)) {
			synchronized (MediaDirectories.class) {
				if (TextUtils.isEmpty(cachedCameraDir)) {
					for (String dir : cameraDirs) {
						File dirFile = new File(dir);
						if (dirFile.exists()) {
							cachedCameraDir = dir;
							break;
						}
					}
				}
			}
		}
		return cachedCameraDir;
	}

	private static String cachedScreenshotDir = "";

	public static String getScreenshotDir() {
		if (TextUtils.isEmpty(cachedScreenshotDir)) {
			synchronized (MediaDirectories.class) {
				if (TextUtils.isEmpty(cachedScreenshotDir)) {
					for (String dir : screenshotDirs) {
						File dirFile = new File(dir);
						if (dirFile.exists()) {
							cachedScreenshotDir = dir;
							break;
						}
					}
				}
			}
		}
		return cachedScreenshotDir;
	}

	public static boolean isCameraDir(File mediaFile) {
		// Needs an exact string match: a trailing slash, or a file inside the folder, gives false.
		return mediaFile != null && mediaFile.getAbsolutePath().equals(getCameraDir());
	}

	public static boolean isScreenshotDir(File mediaFile) {
		return mediaFile != null && mediaFile.getAbsolutePath().equals(getScreenshotDir());
	}

	public static boolean isCameraDir(String path) {
		return path != null && path.equals(getCameraDir());
	}

	public static boolean isScreenshotDir(String path) {
		return path != null && path.equals(getScreenshotDir());
	}

}
