package app.record.model;

import android.text.TextUtils;

import com.brivanix.kuaiya.web.manager.AppContextHolder;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;

/**
 * One entry of the send record: what was sent and whether the send finished.
 * <p>
 * type 0 is one file or folder (path), type 1 several files (the JSON array jsonPaths), type 2 a
 * folder whose pictures were sent (path). category is the file category of the send screen; for
 * category 5 (apps) the paths are package names.
 */
public class RecordItem {
    public int type;
    public int category;
    public int subType;
    public String path;
    public String jsonPaths;
    public boolean completed;
    /** When it was sent or queued (ms); the send record lists the newest first. */
    public long time;
    private String title;

    public String getTitle() {
        if (!TextUtils.isEmpty(title) || TextUtils.isEmpty(path)) {
            return title;
        }
        return new File(path).getName();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public File getFile() {
        return new File(path);
    }

    public boolean isCompleted() {
        return completed;
    }

    /** The paths of the record: the JSON list of a type 1 record, else the one path. */
    public ArrayList<String> getMediaList() {
        ArrayList<String> list = new ArrayList<String>();
        if (type == 1 && !TextUtils.isEmpty(jsonPaths)) {
            try {
                JSONArray array = new JSONArray(jsonPaths);
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(path)) {
            list.add(path);
        }
        return list;
    }

    /** Nothing of it can be sent again: no file left, or the app no longer installed. */
    public boolean isDisabled() {
        for (String item : getMediaList()) {
            if (category == 5 ? isInstalled(item) : new File(item).exists()) {
                return false;
            }
        }
        return true;
    }

    private static boolean isInstalled(String packageName) {
        try {
            AppContextHolder.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
