/*
 * Keeps the message list and per-source message counters in the private "DmClipBoardPref"
 * preferences, and sends message text over the web socket when a link is up. The whole list is
 * stored as one JSON array string. Every add, remove or replace reads and parses it fresh through
 * getMessages, edits that new list, and writes it back through saveMessages. saveMessages commits
 * synchronously, stamps the update time and asks saveTask to refresh, which hands a SaveDataTask
 * to the thread pool. Counters are keyed by source code 2 (sent), 3 (received from PC) and 4
 * (received from phone), and migrateData imports a legacy data file and seeds the tip messages.
 */
package com.brivanix.kuaiya.web.ui.activity.message.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brivanix.kuaiya.web.R;
import app.feature.storage.StoragePathManager;
import com.brivanix.kuaiya.web.manager.thread.AsyncRunner;
import com.brivanix.kuaiya.web.manager.thread.ThreadPoolManager;
import com.brivanix.kuaiya.ws.base.handler.weak.WeakFragmentHandler;
import com.brivanix.kuaiya.web.manager.websocket.WebSocketManager;
import com.brivanix.kuaiya.web.ui.activity.link.manager.LinkManager;
import com.brivanix.kuaiya.web.ui.activity.message.model.DmMessage;
import com.brivanix.kuaiya.web.util.comm.ResourceUtil;
import app.file.util.FileUtils;
import com.brivanix.kuaiya.ws.base.toast.ToastHelper;
import com.brivanix.library.app.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public enum MessageManager {
    INSTANCE;

    private final String clipboardArrayKey = "key_clipboard_array";
    private final String updateKey = "key_for_update";
    // 标记为已添加默认的提示消息
    private final String tipKey = "key_add_tip_v1.5";
    /**
     * These hold the same strings that keyForFrom returns for sources 2, 3 and 4.
     */
    private final String sendNumKey = "pref_key_num_send";
    private final String pcReceiveNumKey = "pref_key_num_receive_pc";
    private final String phoneReceiveNumKey = "pref_key_num_receive_phone";
    private final String calculatedKey = "pref_key_has_calculate_message_num";
    /**
     * Opened once in the constructor, and PrefChangeListener is registered on it there; every read
     * and write in this class goes through it.
     */
    SharedPreferences prefs;
    /**
     * Legacy file read only by migrateData; when it does not exist there is nothing to import and
     * only the tips are considered.
     */
    final String dataPath = StoragePathManager.getInstance().getMessagePath() + File.separator + "data";
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
    /**
     * Created with 3000 in the constructor; saveMessages calls requestRefresh on it after each
     * commit.
     */
    private WeakFragmentHandler<MessageManager> saveTask;

    // one-time count of the stored messages by their source
    static void calculateMessageNum(MessageManager manager) {
        // calculatedKey guards this, so once it is true later calls do nothing and the stored
        // messages are counted only once, on top of whatever addCount had already stored.
        if (!manager.prefs.getBoolean(manager.calculatedKey, false)) {
            int receivePhoneNum = 0;
            int receivePcNum = 0;
            int sendNum = 0;
            for (DmMessage message : manager.getMessages()) {
                // The order of checks matters. A sent message counts only as sent. Sources 1 and 3
                // both count as PC. Anything else counts as phone only when isFromPhone says so,
                // and is otherwise not counted. For example, one sent message, two with from 1 and
                // 3 and one phone message give send 1, PC 2, phone 1.
                if (message.isSend()) {
                    sendNum++;
                    continue;
                }
                if (message.from == 1 || message.from == 3) {
                    receivePcNum++;
                    continue;
                }
                if (message.isFromPhone()) {
                    receivePhoneNum++;
                }
            }
            // Zero totals are skipped, so no counter key is written for an empty category.
            if (sendNum > 0) {
                manager.addCount(2, sendNum);
            }
            if (receivePcNum > 0) {
                manager.addCount(3, receivePcNum);
            }
            if (receivePhoneNum > 0) {
                manager.addCount(4, receivePhoneNum);
            }
            // The flag is set even when all three totals were zero, so an empty list is never
            // counted again.
            manager.prefs.edit().putBoolean(manager.calculatedKey, true).apply();
        }
    }

    /**
     * Runs once, when INSTANCE is first used; the listener stays registered until
     * unregisterPrefListener.
     */
    MessageManager() {
        prefs = AppContext.getContext().getSharedPreferences("DmClipBoardPref", Context.MODE_PRIVATE);
        prefsListener = new PrefChangeListener(this);
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
        saveTask = new DelayedManagerTask(this);
    }

    public final void calculateMessageNumAsync() {
        ThreadPoolManager.INSTANCE.execute(new CalculateMessageNumTask(this));
    }

    public final void unregisterPrefListener() {
        if (prefsListener != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);

            // Clearing the field makes a second call a no-op.
            prefsListener = null;
        }
    }

    /**
     * With no legacy file, only the tips are considered. With a file, import happens only when the
     * stored list is empty, so existing messages are never overwritten. The file's tip flag is
     * copied too, so tips that were already added are not added again.
     */
    public final void migrateData() {

        File file = new File(dataPath);
        if (!file.exists()) {
            addTipMessages();
        } else {
            ArrayList<DmMessage> dmMessages = getMessages();
            if (dmMessages.size() <= 0) {
                String content = FileUtils.readString(file);
                try {
                    JSONObject jsonObj = new JSONObject(content);
                    SharedPreferences.Editor editor = prefs.edit();
                    boolean hasAddTip = jsonObj.optBoolean(tipKey);
                    editor.putBoolean(tipKey, hasAddTip);
                    editor.putString(clipboardArrayKey, jsonObj.optString(clipboardArrayKey));
                    editor.putLong(updateKey, jsonObj.optLong(updateKey));
                    // commit, not apply, so that addTipMessages below reads the imported flag and
                    // list.
                    editor.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                addTipMessages();
            }
        }
    }

    /**
     * Runs once per preferences file: the tip flag is set in the same commit as the update time.
     * The seven tips are then appended to the stored list and saved.
     */
    private void addTipMessages() {
        // add tip messages for user
        boolean hasAddTip = prefs.getBoolean(tipKey, false);
        if (!hasAddTip) {
            // Tips go after any messages already stored, such as the ones migrateData has just
            // imported.
            ArrayList<DmMessage> dmMessages = getMessages();
            dmMessages.add(createTipMessage(R.string.message_tip_1, 3));
            dmMessages.add(createTipMessage(R.string.message_tip_2, 2));
            dmMessages.add(createTipMessage(R.string.message_tip_3, 3));
            dmMessages.add(createTipMessage(R.string.message_tip_4, 4));
            dmMessages.add(createTipMessage(R.string.message_tip_5, 2));
            dmMessages.add(createTipMessage(R.string.message_tip_6, 2));
            dmMessages.add(createTipMessage(R.string.message_tip_7, 2));

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(tipKey, true);
            editor.putLong(updateKey, System.currentTimeMillis());
            editor.commit();

            this.saveMessages(dmMessages);
        }
    }

    private static DmMessage createTipMessage(int resId, int from) {
        String tip1 = ResourceUtil.getString(resId);
        return new DmMessage(from, tip1, true);
    }

    /**
     * Parses a fresh list on every call, so callers may edit the result; changes reach storage
     * only through saveMessages. A missing or empty string gives an empty list. On a parse error
     * the error is printed and whatever was parsed before it is returned.
     */
    public final ArrayList<DmMessage> getMessages() {
        String jsonValue = prefs.getString(clipboardArrayKey, "");
        final ArrayList<DmMessage> messages = new ArrayList();
        if (!TextUtils.isEmpty(jsonValue)) {
            try {
                JSONArray array = new JSONArray(jsonValue);
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject jo = array.optJSONObject(i);
                    DmMessage dmMessage = DmMessage.fromJson(jo);
                    messages.add(dmMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return messages;
    }

    public final void addMessage(DmMessage newMessage) {
        final ArrayList<DmMessage> messages = getMessages();
        messages.add(newMessage);
        this.saveMessages(messages);
    }

    public final void removeMessage(DmMessage message) {
        ArrayList<DmMessage> messages = new ArrayList<>();
        messages.add(message);
        removeMessages(messages);
    }

    /**
     * Each given message removes at most one stored entry, the first one that DmMessage.equals
     * matches. The stored list is freshly parsed, so matching depends on equals rather than on
     * object identity.
     */
    public final void removeMessages(ArrayList<DmMessage> messages) {
        ArrayList<DmMessage> curMessages = getMessages();
        for (DmMessage delMessage : messages) {
            curMessages.remove(delMessage);
        }
        // The list is saved even when nothing matched, so the update time still changes.
        this.saveMessages(curMessages);
    }

    /**
     * These are two separate saves: the old entry is removed and the new one is appended at the
     * end, so the message's position changes.
     */
    public final void replaceMessage(DmMessage oldMessage, DmMessage newMessage) {
        removeMessage(oldMessage);
        addMessage(newMessage);
    }

    /**
     * Replaces the whole stored array, so the list passed in must hold every message to keep.
     */
    private void saveMessages(List<DmMessage> modifiedMessages) {
        JSONArray newClipboardArray = new JSONArray();
        for (DmMessage message : modifiedMessages) {
            newClipboardArray.put(message.toJson());
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(clipboardArrayKey, newClipboardArray.toString());
        editor.putLong(updateKey, System.currentTimeMillis());
        // commit is synchronous, so the next getMessages sees this list; the save request is made
        // only after the write.
        editor.commit();

        this.saveTask.requestRefresh();
    }

    public final boolean sendMessageItem(DmMessage messageItem) {
        JSONArray array = new JSONArray();
        array.put(messageItem.text);
        return this.sendMessages(array);
    }

    /**
     * Returns true only when linked and isConnected(3) holds. When not linked it returns false
     * with no toast.
     */
    public final boolean sendMessages(JSONArray array) {
        boolean sentSuccess = false;
        LinkManager lm = LinkManager.INSTANCE;
        if (lm.isLinked()) {
            if (WebSocketManager.INSTANCE.isConnected(3)) {
                String msgs = array.toString();
                if (!TextUtils.isEmpty(msgs)) {
                    WebSocketManager.INSTANCE.sendMessage(msgs);
                }
                // The sent counter grows by the number of array entries, for example 1 when called
                // from sendMessageItem.
                this.addCount(2, array.length());
                sentSuccess = true;
            } else {
                ToastHelper.show(R.string.message_sendtext_browser_not_supported);
            }
        }
        return sentSuccess;

    }

    public final void sendAsync(final String newText, final boolean execOnCallingThread) {
        AsyncRunner.execute(new SendTextTask(this, newText, execOnCallingThread));
    }

    public final int getTotalCount() {
        int total = 0;
        total += this.getCount(2);
        total += this.getCount(3);
        total += this.getCount(4);
        return total;
    }

    // count of the messages from the given source
    public final int getCount(int messageFrom) {
        String sendNumKey = keyForFrom(messageFrom);
        int curNum = this.prefs.getInt(sendNumKey, 0);
        return curNum;
    }

    /**
     * synchronized on INSTANCE so two concurrent increments cannot read the same old value. apply
     * updates the in-memory preferences at once, so the next read sees the new total. Any source
     * other than 2, 3 or 4 throws IllegalArgumentException from keyForFrom.
     */
    public final synchronized void addCount(int messageFrom, int delta) {
        String sendNumKeyCopy = keyForFrom(messageFrom);
        int currentNum = this.prefs.getInt(sendNumKeyCopy, 0);
        this.prefs.edit().putInt(sendNumKeyCopy, currentNum + delta).apply();
    }

    private static String keyForFrom(int messageFrom) {
        String key;
        if (messageFrom == 2) {
            key = "pref_key_num_send";// sendNumKey
        } else if (messageFrom == 3) {
            key = "pref_key_num_receive_pc";// pcReceiveNumKey
        } else if (messageFrom == 4) {
            key = "pref_key_num_receive_phone";// phoneReceiveNumKey
        } else {
            throw new IllegalArgumentException("Look, you set a error messageFrom, please see description of this function.");
        }
        return key;
    }

    /**
     * Maps 2, 3 and 4 to pie chart colors through the current activity's resources; any other
     * value leaves colorId at 0.
     */
    public static int getMessageColor(int from) {
        int colorId = 0;
        if (from == 2) {
            colorId = R.color.piechart_message_send;
        } else if (from == 3) {
            colorId = R.color.piechart_message_receive_pc;
        } else if (from == 4) {
            colorId = R.color.piechart_message_receive_phone;
        }
        return AppContext.getCurrentActivity().getResources().getColor(colorId);
    }

    /**
     * onRefresh runs a SaveDataTask for the manager on the thread pool; when get() yields null,
     * the refresh does nothing.
     */
    static final class DelayedManagerTask extends WeakFragmentHandler<MessageManager> {
        public DelayedManagerTask(MessageManager manager) {
            // Delay value 3000 passed to WeakFragmentHandler. Each saveMessages call schedules this task.
            super(manager, 3000);
        }

        @Override
        public final void onRefresh() {
            final MessageManager manager = get();
            if (manager != null) {
                ThreadPoolManager.INSTANCE.execute(new SaveDataTask(this, manager));
            }
        }
    }
}
