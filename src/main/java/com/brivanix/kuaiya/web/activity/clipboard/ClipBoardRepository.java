package com.brivanix.kuaiya.web.activity.clipboard;

import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.brivanix.kuaiya.web.manager.AppContextHolder;
import com.brivanix.kuaiya.web.ui.message.clipboard.ClipboardMessageStore;
import com.brivanix.kuaiya.web.ui.message.model.DmMessage;

/**
 * The clipboard texts of the edit screen: kept in the app's clipboard message store (the list the
 * browser and the message screen show), and handed to the phone's clipboard, a web search or a
 * share.
 */
public enum ClipBoardRepository {
    INSTANCE;

    public void save(DmMessage item) {
        ClipboardMessageStore.getInstance().addMessage(item);
    }

    public void delete(DmMessage item) {
        ClipboardMessageStore.getInstance().removeMessage(item);
    }

    public void copy(String text) {
        ClipboardManager manager = (ClipboardManager) AppContextHolder.getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("", text));
    }

    public void search(String text) {
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        intent.putExtra(SearchManager.QUERY, text);
        start(intent);
    }

    public void share(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        start(Intent.createChooser(intent, null));
    }

    private static void start(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(intent);
    }
}
