/*
 * Lets subclasses subscribe to app-wide event sources just by filling in listener fields. onCreate
 * runs each init hook in a fixed order and registers the listener that hook assigned with the
 * matching source. onDestroy removes each non-null listener again, so a listener stays subscribed
 * for the activity's lifetime. Fields left null are skipped both times, so a subclass that
 * overrides no hook subscribes to nothing. Registration and removal both read the same fields,
 * which is what ties the two steps together.
 */
package com.brivanix.kuaiya.web.ui.base.activity.listener;

import android.os.Bundle;

import com.brivanix.kuaiya.web.manager.event.EventManager;
import com.brivanix.kuaiya.web.sdk.manager.app.AppChangeManager;
import com.brivanix.kuaiya.web.sdk.manager.hotspot.HotspotStateListener;
import app.webshare.notify.InboxChangeNotifier;
import com.brivanix.kuaiya.ws.component.webshare_sdk.manager.link.LinkManager;
import com.brivanix.kuaiya.web.sdk.manager.notify.NotifyManager;
import com.brivanix.kuaiya.web.sdk.manager.task.TaskManager;
import com.brivanix.kuaiya.web.sdk.http.handler.mobile.verify.VerifyHandler;
import com.brivanix.kuaiya.web.sdk.remote.camera.RemoteCameraController;
import com.brivanix.kuaiya.web.sdk.server.web.SendStatListener;
import com.brivanix.kuaiya.web.sdk.server.remote.WebFileManager;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.HttpHandlerRegistry;
import com.brivanix.kuaiya.web.ui.activity.message.manager.MessageManager;
import com.brivanix.kuaiya.web.ui.base.activity.refresh.BaseRefreshActivity;

public abstract class BaseListenerActivity extends BaseRefreshActivity {
    /**
     * Each field is set by its init hook and read again in onDestroy. Replacing a field after
     * onCreate would leave the originally registered object subscribed, because only the field's
     * current value is removed.
     */
    protected VerifyHandler.VerifyListener verifyListener;
    protected LinkManager.LinkStateChangeListener linkListener;
    protected EventManager.LanguageChangeListener languageChangeListener;
    protected AppChangeManager.AppChangeListener appChangeListener;
    protected HotspotStateListener.HotspotClientCallback hotspotListener;
    protected NotifyManager.NotifyListener notifyListener;
    protected InboxChangeNotifier.InboxChangeListener inboxListener;
    protected WebFileManager.WebFileListener webFileListener;
    protected RemoteCameraController.RemoteCameraListener remoteCameraListener;
    protected MessageManager.MessageListener messageListener;
    protected SendStatListener.SendStatCallback sendStatListener;
    protected TaskManager.TaskListener taskListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The hooks run only after the base classes' onCreate has returned.
        super.onCreate(savedInstanceState);
        // The verify listener is added to the handler held by HttpHandlerRegistry, through
        // getVerifyHandler, rather than to a getInstance singleton like the others.
        initVerifyListener();
        if (verifyListener != null) {
            getVerifyHandler().addListener(verifyListener);
        }
        initLinkListener();
        if (linkListener != null) {
            LinkManager.getInstance().addListener(linkListener);
        }
        initLanguageChangeListener();
        if (languageChangeListener != null) {
            EventManager.getInstance().addListener(languageChangeListener);
        }
        initAppChangeListener();
        if (appChangeListener != null) {
            AppChangeManager.getInstance().addListener(appChangeListener);
        }
        initHotspotListener();
        if (hotspotListener != null) {
            HotspotStateListener.getInstance().addListener(hotspotListener);
        }
        initNotifyListener();
        if (notifyListener != null) {
            NotifyManager.getInstance().addListener(notifyListener);
        }
        initInboxListener();
        if (inboxListener != null) {
            InboxChangeNotifier.getInstance().addListener(inboxListener);
        }
        initWebFileListener();
        if (webFileListener != null) {
            WebFileManager.getInstance().addListener(webFileListener);
        }
        initRemoteCameraListener();
        if (remoteCameraListener != null) {
            RemoteCameraController.getInstance().addListener(remoteCameraListener);
        }
        initMessageListener();
        if (messageListener != null) {
            MessageManager.getInstance().addListener(messageListener);
        }
        initSendStatListener();
        if (sendStatListener != null) {
            SendStatListener.getInstance().addListener(sendStatListener);
        }
        initTaskListener();
        if (taskListener != null) {
            TaskManager.getInstance().addListener(taskListener);
        }
    }

    // Subclasses assign the matching listener field in these hooks to get it registered.
    protected void initLinkListener() {
    }

    /**
     * Every hook is empty by default, which leaves its field null so nothing is registered for it.
     */
    protected void initVerifyListener() {
    }

    protected void initLanguageChangeListener() {
    }

    protected void initAppChangeListener() {
    }

    protected void initHotspotListener() {
    }

    protected void initNotifyListener() {
    }

    protected void initInboxListener() {
    }

    protected void initWebFileListener() {
    }

    protected void initRemoteCameraListener() {
    }

    protected void initMessageListener() {
    }

    protected void initSendStatListener() {
    }

    protected void initTaskListener() {
    }

    @Override
    protected void onDestroy() {
        // Listeners stay registered until the base classes' onDestroy has returned, so they can
        // still be called during that teardown.
        super.onDestroy();
        if (verifyListener != null) {
            getVerifyHandler().removeListener(verifyListener);
        }
        if (linkListener != null) {
            LinkManager.getInstance().removeListener(linkListener);
        }
        if (languageChangeListener != null) {
            EventManager.getInstance().removeListener(languageChangeListener);
        }
        if (appChangeListener != null) {
            AppChangeManager.getInstance().removeListener(appChangeListener);
        }
        if (hotspotListener != null) {
            HotspotStateListener.getInstance().removeListener(hotspotListener);
        }
        if (notifyListener != null) {
            NotifyManager.getInstance().removeListener(notifyListener);
        }
        if (inboxListener != null) {
            InboxChangeNotifier.getInstance().removeListener(inboxListener);
        }
        if (webFileListener != null) {
            WebFileManager.getInstance().removeListener(webFileListener);
        }
        if (remoteCameraListener != null) {
            RemoteCameraController.getInstance().removeListener(remoteCameraListener);
        }
        if (messageListener != null) {
            MessageManager.getInstance().removeListener(messageListener);
        }
        if (sendStatListener != null) {
            SendStatListener.getInstance().removeListener(sendStatListener);
        }
        if (taskListener != null) {
            TaskManager.getInstance().removeListener(taskListener);
        }
    }

    /**
     * Looked up on each call rather than cached, so add and remove both go to whichever handler
     * the registry holds at that moment.
     */
    private VerifyHandler getVerifyHandler() {
        return HttpHandlerRegistry.getInstance().getVerifyHandler();
    }
}
