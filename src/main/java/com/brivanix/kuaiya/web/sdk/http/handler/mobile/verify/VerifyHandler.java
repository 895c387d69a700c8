package com.brivanix.kuaiya.web.sdk.http.handler.mobile.verify;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brivanix.kuaiya.web.R;
import com.brivanix.kuaiya.web.sdk.http.handler.base.RequestHandler;
import com.brivanix.kuaiya.ws.base.log.Logger;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.model.link.device.DeviceInfo;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;
import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.settings.AppSettings;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.protocol.HttpContext;
import lib.common.support.module.feature.stats.EventTracker;

/**
 * /v1/mobiles/verify: a browser asks to link. When the phone's setting asks for it, the phone's
 * user is prompted to allow or refuse the browser, and the request waits for the answer (at most
 * PROMPT_TIMEOUT_MS; no answer refuses). An allowed browser is linked through LinkManager.
 * <p>
 * Query (all optional, else read from the User-Agent): "browser", "os", "phone" (1 on a phone).
 * Answer: {"verify": true, "state": 1, "device": "..."} with 200, or {"verify": false, "state":
 * 2 (refused) or 3 (no answer)} with 403.
 */
public class VerifyHandler extends RequestHandler implements EventListenerProxy.Source<VerifyHandler.VerifyListener> {

    public static final int STATE_ACCEPTED = 1;
    public static final int STATE_REFUSED = 2;
    public static final int STATE_TIMEOUT = 3;

    private static final long PROMPT_TIMEOUT_MS = 30 * 1000;

    /**
     * Hears each verify request and its outcome, on the main thread.
     */
    public interface VerifyListener {
        void onVerifyRequest(DeviceInfo device);

        void onVerifyResult(DeviceInfo device, boolean accepted);
    }

    private final CopyOnWriteArrayList<VerifyListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The prompt open for each browser address; a browser that asks again while its prompt is
     * open waits for the same answer.
     */
    private final Map<String, VerifyPrompt> prompts = new HashMap<>();

    @Override
    public void addListener(VerifyListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(VerifyListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected boolean isLinkRequired() {
        return false;
    }

    @Override
    protected void onHandle(HttpRequest request, HttpResponse response, HttpContext context) throws Exception {
        String ip = getClientIp(context);
        DeviceInfo device = DeviceInfo.fromUserAgent(ip, getHeader(request, "User-Agent"));
        Map<String, String> params = getParams(request);
        if (!TextUtils.isEmpty(params.get("browser"))) {
            device.setBrowser(params.get("browser"));
        }
        if (!TextUtils.isEmpty(params.get("os"))) {
            device.setOs(params.get("os"));
        }
        if (params.containsKey("phone")) {
            device.setPhone("1".equals(params.get("phone")) || "true".equals(params.get("phone")));
        }

        int state;
        if (LinkManager.getInstance().hasClient(ip) || !AppSettings.getInstance().isShowAuthDialog()) {
            state = STATE_ACCEPTED;
        } else {
            state = askUser(device);
        }

        boolean accepted = state == STATE_ACCEPTED;
        if (accepted) {
            LinkManager.getInstance().onLinked(ip, device);
        }
        notifyResult(device, accepted);

        JSONObject object = new JSONObject();
        object.put("verify", accepted);
        object.put("state", state);
        object.put("device", device.toString());
        sendJson(response, accepted ? HttpStatus.SC_OK : HttpStatus.SC_FORBIDDEN, object);
    }

    /**
     * Shows the prompt (or joins the one open for this browser) and waits for its answer.
     */
    private int askUser(final DeviceInfo device) throws InterruptedException {
        VerifyPrompt prompt;
        boolean created = false;
        synchronized (prompts) {
            prompt = prompts.get(device.getIp());
            if (prompt == null) {
                prompt = new VerifyPrompt(this, device);
                prompts.put(device.getIp(), prompt);
                created = true;
            }
        }
        if (created) {
            final VerifyPrompt newPrompt = prompt;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (VerifyListener listener : listeners) {
                        listener.onVerifyRequest(device);
                    }
                    newPrompt.show();
                }
            });
        }
        boolean answered = prompt.await(PROMPT_TIMEOUT_MS);
        if (created) {
            synchronized (prompts) {
                prompts.remove(device.getIp());
            }
            if (!answered) {
                prompt.dismiss();
            }
        }
        if (!answered) {
            return STATE_TIMEOUT;
        }
        return prompt.authorized ? STATE_ACCEPTED : STATE_REFUSED;
    }

    private void notifyResult(final DeviceInfo device, final boolean accepted) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (VerifyListener listener : listeners) {
                    listener.onVerifyResult(device, accepted);
                }
            }
        });
    }

    /**
     * The allow/refuse dialog for one browser, shown over the app's screen on top. With no screen
     * of the app showing it cannot be answered, and the request runs into its timeout.
     */
    static class VerifyPrompt {
        final VerifyHandler handler;
        final DeviceInfo device;
        private final CountDownLatch answer = new CountDownLatch(1);
        volatile boolean authorized;
        private AlertDialog dialog;

        VerifyPrompt(VerifyHandler handler, DeviceInfo device) {
            this.handler = handler;
            this.device = device;
        }

        void show() {
            Activity activity = ActivityTracker.getTopActivity();
            if (activity == null || activity.isFinishing()) {
                Logger.info("VerifyHandler", "no screen to ask on, " + device + " waits for its timeout");
                return;
            }
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.verify_dialog_title)
                    .setMessage(activity.getString(R.string.verify_dialog_message, device.toString(), device.getIp()))
                    .setPositiveButton(R.string.verify_accept, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            authorized = true;
                            EventTracker.onEvent("auth_accept");
                            answer.countDown();
                        }
                    })
                    .setNegativeButton(R.string.verify_refuse, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            authorized = false;
                            EventTracker.onEvent("auth_refuse");
                            answer.countDown();
                        }
                    })
                    .setCancelable(false)
                    .create();
            try {
                dialog.show();
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }

        boolean await(long timeoutMs) throws InterruptedException {
            return answer.await(timeoutMs, TimeUnit.MILLISECONDS);
        }

        void dismiss() {
            handler.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null && dialog.isShowing()) {
                        try {
                            dialog.dismiss();
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
