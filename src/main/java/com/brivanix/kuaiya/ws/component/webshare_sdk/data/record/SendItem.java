package com.brivanix.kuaiya.ws.component.webshare_sdk.data.record;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;

/**
 * One row of the send record: what was sent to the browser, in one go.
 */
public class SendItem {

    /** 0 a single file, folder or app; 1 several files; 2 and 3 an image folder. */
    public int type;
    /** The send page the item came from (1 image, 2 audio, 3 video, 4 document, 5 app, ...). */
    public int category;
    /** The file or folder; for several files, the first of them. */
    public String path;
    /** For several files: their paths as a JSON array of strings. */
    public String filesJson;
    /** Shown name; for a single file the file name is used when this is empty. */
    public String name;
    /** When the send was recorded, in milliseconds. */
    public long time;
    /** False while the item waits in the queue for the browser. */
    public boolean sent;

    public boolean isSent() {
        return sent;
    }

    public String getName() {
        if ((name == null || name.isEmpty()) && path != null) {
            return new File(path).getName();
        }
        return name;
    }

    /** The title of the record's image screen: the same as the shown name. */
    public String getTitle() {
        return getName();
    }

    /** The paths of the files sent together; the single path for a single item. */
    public ArrayList<String> getMediaList() {
        ArrayList<String> list = new ArrayList<>();
        if (filesJson != null && !filesJson.isEmpty()) {
            try {
                JSONArray array = new JSONArray(filesJson);
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.optString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (path != null) {
            list.add(path);
        }
        return list;
    }
}
