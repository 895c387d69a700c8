package com.brivanix.kuaiya.web.sdk.http.handler.remote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.sdk.http.handler.base.RequestHandler;
import com.brivanix.kuaiya.web.ui.message.clipboard.ClipboardMessageStore;
import com.brivanix.kuaiya.web.ui.message.model.DmMessage;
import com.brivanix.kuaiya.ws.base.clipboard.ClipboardUtils;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

import shared.base.core.lib.logic.transfer.event.remote.MessageEvents;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * /v1/mobiles/clipboard: text between the browser and the phone's messages.
 * <ul>
 * <li>POST: the browser sends text, as a JSON array of strings (the form the phone sends in), a
 * JSON object {"content": "..."} or plain text. Each text becomes a message from the computer,
 * marked unread, and the phone offers to copy it to its clipboard. Answer {"count": n}.</li>
 * <li>GET: the messages, {"messages": [{"from", "content", "time", "send_success"}]}; "from" 1
 * and 3 came from the computer, 0 and 2 from the phone.</li>
 * </ul>
 */
public class ClipboardHandler extends RequestHandler {
    /**
     * DmMessage's "from" for a message the computer sent.
     */
    private static final int FROM_REMOTE = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onHandle(HttpRequest request, HttpResponse response, HttpContext context) throws Exception {
        ClipboardMessageStore store = ClipboardMessageStore.getInstance();
        store.ensureLoaded();
        if (!METHOD_POST.equals(getMethod(request))) {
            JSONArray array = new JSONArray();
            for (DmMessage message : store.getMessages()) {
                array.put(message.toJson());
            }
            JSONObject object = new JSONObject();
            object.put("messages", array);
            sendJson(response, object);
            return;
        }

        ArrayList<String> texts = parseTexts(readBody(request));
        if (texts.isEmpty()) {
            sendError(response, HttpStatus.SC_BAD_REQUEST, "no text");
            return;
        }
        for (String text : texts) {
            store.addMessage(new DmMessage(FROM_REMOTE, text, true));
            MessageEvents.getInstance().notifyMessage(text);
        }
        store.setHasUnreadMessage(true);
        showPrompt(texts.get(texts.size() - 1));

        JSONObject object = new JSONObject();
        object.put("count", texts.size());
        sendJson(response, object);
    }

    private static ArrayList<String> parseTexts(String body) {
        ArrayList<String> texts = new ArrayList<>();
        String trimmed = body.trim();
        try {
            if (trimmed.startsWith("[")) {
                JSONArray array = new JSONArray(trimmed);
                for (int i = 0; i < array.length(); i++) {
                    String text = array.optString(i);
                    if (!TextUtils.isEmpty(text)) {
                        texts.add(text);
                    }
                }
                return texts;
            }
            if (trimmed.startsWith("{")) {
                String text = new JSONObject(trimmed).optString("content");
                if (!TextUtils.isEmpty(text)) {
                    texts.add(text);
                }
                return texts;
            }
        } catch (JSONException e) {
            // not JSON: the body is the text itself
        }
        if (!TextUtils.isEmpty(body)) {
            texts.add(body);
        }
        return texts;
    }

    /**
     * Shows the received text over the app's screen on top, with a button that copies it to the
     * phone's clipboard.
     */
    private void showPrompt(final String content) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = ActivityTracker.getTopActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                try {
                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.clipboard_received_title)
                            .setMessage(content)
                            .setPositiveButton(R.string.comm_copy, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ClipboardUtils.copy(content, R.string.comm_copy_to_clipboard);
                                }
                            })
                            .setNegativeButton(R.string.comm_cancel, null)
                            .show();
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
