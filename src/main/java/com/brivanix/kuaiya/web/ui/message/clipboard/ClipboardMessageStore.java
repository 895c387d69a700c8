/*
 * Keeps clipboard messages as a JSON array string in a SharedPreferences file and mirrors that
 * file into a JSON backup under the storage root. Every write goes through saveMessages, which
 * stores the array, stamps the update time and schedules a delayed SaveTask that writes the backup
 * on ThreadPoolManager. The prefs change listener then notifies ClipboardListenerHub. ensureLoaded
 * restores from the backup once, and only when prefs hold no messages, then seeds welcome
 * messages. Messages are sent over WebSocketManager as a JSON array of contents when linked, and
 * unread state is kept as a separate prefs flag.
 */
package com.brivanix.kuaiya.web.ui.message.clipboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.brivanix.kuaiya.web.ui.message.model.DmMessage;
import com.brivanix.kuaiya.web.ui.useRecord.counter.MessageUseRecord;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.web.ui.base.activity.BaseActivity;

import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import app.file.util.FileUtils;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import app.handler.DelayedTaskHandler;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import com.brivanix.kuaiya.web.manager.websocket.WebSocketManager;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;
import app.feature.storage.StoragePathManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClipboardMessageStore {
    /**
     * The backup is a file named data directly under the storage root path.
     */
    private final String filePath;
    private final SharedPreferences prefs;
    /**
     * Only ever set to true, so ensureLoaded restores at most once per store instance.
     */
    private boolean loaded;
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
    private DelayedTaskHandler<ClipboardMessageStore> saveHandler;

    private ClipboardMessageStore() {
        filePath = StoragePathManager.getInstance().getRootPath() + File.separator + "data";
        prefs = ActivityTracker.getContext().getSharedPreferences("DmClipBoardPref", Context.MODE_PRIVATE);
        // The listener is kept in a field because SharedPreferences holds registered listeners
        // weakly, and unregisterListener needs the same reference.
        prefs.registerOnSharedPreferenceChangeListener(prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // Only the message array key notifies; writes to the tip flag, the timestamp or
                // the unread flag don't.
                if (key.equals("key_clipboard_array")) {
                    ClipboardListenerHub.getInstance().notifyListeners();
                }
            }
        });
        initSaveHandler();
    }

    private static ClipboardMessageStore instance;

    public static ClipboardMessageStore getInstance() {
        if (instance == null) {
            synchronized (ClipboardMessageStore.class) {
                if (instance == null) {
                    instance = new ClipboardMessageStore();
                }
            }
        }
        return instance;
    }

    /**
     * Saves the prefs snapshot to the backup file. The handler holds the store weakly and fires on
     * its own looper, and the file write itself runs on ThreadPoolManager.
     */
    private static class SaveTask extends DelayedTaskHandler<ClipboardMessageStore> {

        private SaveTask(ClipboardMessageStore observable, int delayMillis, Looper looper) {
            super(observable, delayMillis, looper);
        }

        @Override
        public void runExport() {
            // If the owner is gone when the delay fires, no backup is written.
            final ClipboardMessageStore store = getOwner();
            if (isNullStore(store)) {
                return;
            }
            ThreadPoolManager.INSTANCE.execute(new Runnable() {
                @Override
                public void run() {

                    JSONObject object = new JSONObject();
                    try {
                        // The snapshot holds the same three keys that loadFromFile reads back, and
                        // a missing timestamp falls back to the current time.
                        object.put("key_add_tip_v1.5", store.prefs.getBoolean("key_add_tip_v1.5", false));
                        object.put("key_clipboard_array", store.prefs.getString("key_clipboard_array", ""));
                        object.put("key_for_update", store.prefs.getLong("key_for_update", System.currentTimeMillis()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A JSONException is only logged, and whatever was put before it is still
                    // written.
                    String json = object.toString();
                    FileUtils.writeString(new File(store.filePath), json);
                }
            });
        }

        private boolean isNullStore(ClipboardMessageStore store) {
            return store == null;
        }
    }

    public void initSaveHandler() {
        // Each call starts a new HandlerThread, whose looper runs the SaveTask with a 3000 ms
        // delay.
        HandlerThread handlerThread = new HandlerThread("WebShareMessage");
        handlerThread.start();
        saveHandler = new SaveTask(this, 3000, handlerThread.getLooper());
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void ensureLoaded() {
        // The flag is set before the load, so it stays set even when the load finds nothing to
        // restore.
        if (!loaded) {
            loaded = true;
            loadFromFile();
        }
    }

    /**
     * Seeds seven welcome messages once, guarded by the tip flag. They are appended to the stored
     * array, so messages restored from the backup file are kept.
     */
    private void addWelcomeMessages() {
        // The tip flag may come from the backup, so a restored install doesn't get the welcome
        // messages again.
        if (isWelcomeAdded()) {
            return;
        }
        ArrayList<DmMessage> list = getMessages();
        list.add(createMessage(2131559026, 3));
        list.add(createMessage(2131559027, 2));
        list.add(createMessage(2131559028, 3));
        list.add(createMessage(2131559029, 4));
        list.add(createMessage(2131559030, 2));
        list.add(createMessage(2131559031, 2));
        list.add(createMessage(2131559032, 2));
        // The flag and timestamp go in their own apply, and saveMessages then writes the array and
        // stamps the time again.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("key_add_tip_v1.5", true);
        editor.putLong("key_for_update", System.currentTimeMillis());
        editor.apply();

        saveMessages(list);
    }

    private boolean isWelcomeAdded() {
        return prefs.getBoolean("key_add_tip_v1.5", false);
    }

    private void loadFromFile() {
        File file = new File(filePath);
        // With no backup file, welcome messages are seeded into whatever prefs hold.
        if (!file.exists()) {
            addWelcomeMessages();
            return;
        }

        // Messages already in prefs win over the backup, so the file is read only when the stored
        // array is empty; in that early return no welcome messages are added.
        ArrayList<DmMessage> list = getMessages();
        if (list.size() > 0) {
            return;
        }
        String json = FileUtils.readString(file);
        try {
            JSONObject object = new JSONObject(json);
            SharedPreferences.Editor editor = prefs.edit();
            // The opt getters give defaults for missing keys. For example, a backup without the
            // flag sets it to false, so addWelcomeMessages below seeds again.
            editor.putBoolean("key_add_tip_v1.5", object.optBoolean("key_add_tip_v1.5"));
            editor.putString("key_clipboard_array", object.optString("key_clipboard_array"));
            editor.putLong("key_for_update", object.optLong("key_for_update"));
            // apply updates the in-memory prefs at once, so the getMessages call inside
            // addWelcomeMessages already sees the restored array.
            editor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even when parsing failed, and then the flag stays as it was.
        addWelcomeMessages();
    }

    private DmMessage createMessage(int res, int type) {
        String content = ResourceUtil.getString(res);
        return new DmMessage(type, content, true);
    }

    public ArrayList<DmMessage> getMessages() {
        // Each call parses fresh objects from prefs, so edits to the returned list persist only
        // through saveMessages. A string that doesn't parse as an array is logged and gives an
        // empty list.
        String json = prefs.getString("key_clipboard_array", "");
        ArrayList<DmMessage> list = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    DmMessage message = DmMessage.Companion.fromJson(object);
                    list.add(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public boolean sendMessage(DmMessage message) {
        JSONArray array = new JSONArray();
        // Only the content string is sent, wrapped in a one-element array.
        array.put(message.mContent);
        return sendClipboard(array);
    }

    public boolean sendClipboard(JSONArray array) {
        // When not linked, returns false with no toast; when linked but isConnected(3) is false,
        // shows a toast and returns false.
        if (!LinkManager.getInstance().isLinked()) {
            return false;
        }
        if (WebSocketManager.INSTANCE.isConnected(3)) {
            String content = array.toString();
            if (!TextUtils.isEmpty(content)) {
                WebSocketManager.INSTANCE.sendMessage(content);
            }
            // Each array element counts as one use, so a three-entry array adds 3.
            MessageUseRecord.getInstance().addCount(2, array.length());
            return true;
        } else {
            ToastHelper.show(2131559024);
        }
        return false;
    }

    public void addMessage(DmMessage item) {
        ArrayList<DmMessage> list = getMessages();
        // Appending at the end keeps the stored order as insertion order.
        list.add(item);
        saveMessages(list);
    }

    public void replaceMessage(DmMessage item, DmMessage newItem) {
        // Remove then add, so the replacement moves to the end of the list instead of taking the
        // old position.
        removeMessage(item);
        addMessage(newItem);
    }

    public void removeMessage(DmMessage item) {
        ArrayList<DmMessage> items = new ArrayList<>();
        items.add(item);
        removeMessages(items);
    }

    public void removeMessages(List<DmMessage> items) {
        ArrayList<DmMessage> list = getMessages();
        for (DmMessage item : items) {
            // Removal matches by equals against freshly parsed copies and drops only the first
            // equal entry for each item.
            list.remove(item);
        }
        saveMessages(list);
    }

    private void saveMessages(List<DmMessage> list) {
        JSONArray array = new JSONArray();
        for (DmMessage message : list) {
            array.put(message.toJson());
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("key_clipboard_array", array.toString());
        editor.putLong("key_for_update", System.currentTimeMillis());
        editor.apply();
        // The backup is scheduled after the prefs write, so the file catches up only after the
        // delay.
        saveHandler.schedule();
    }

    public void unregisterListener() {
        // The null check makes a second call a no-op.
        if (prefsListener != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
            prefsListener = null;
        }
    }

    public boolean hasUnreadMessage() {
        // The unread flag lives in the same prefs but is not part of the backup snapshot.
        return prefs.getBoolean("pref_key_has_unread_message", false);
    }

    public void setHasUnreadMessage(boolean unread) {
        prefs.edit().putBoolean("pref_key_has_unread_message", unread).apply();
    }

    /**
     * Opens the link screen (as LinkActivity.start does: no shake, animation 12) when no browser is
     * linked. The screen is named by its class name so that this store, which the HTTP server's
     * clipboard handler uses, does not pull the link screens into the server's build.
     */
    public static boolean openLinkIfDisconnected(BaseActivity activity) {
        if (LinkManager.getInstance().isLinked()) {
            return false;
        }
        Intent intent = new Intent().setClassName(activity, "com.brivanix.kuaiya.web.ui.link.LinkActivity");
        intent.putExtra("intent_extra_shake", false);
        activity.startActivityWithAnim(intent, 12);
        return true;
    }

    private int countUnsent() {
        ArrayList<DmMessage> messages = getMessages();
        int i = 0;
        for (DmMessage message : messages) {
            if (!message.mSendSuccess) {
                i++;
            }
        }
        return i;
    }

    public boolean hasAnyUnread() {
        // Goes through getInstance rather than this. The result is true when any stored message
        // has mSendSuccess false or when the unread flag is set.
        boolean hasUnsent = ClipboardMessageStore.getInstance().countUnsent() > 0;
        boolean hasUnread = ClipboardMessageStore.getInstance().hasUnreadMessage();
        return hasUnsent || hasUnread;
    }
}
