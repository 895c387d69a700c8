package com.brivanix.kuaiya.web.application;

import com.brivanix.kuaiya.ws.component.update.UpdateManager;

/**
 * What the oldest version's main screen starts and ends for the whole app: opening it runs the
 * automatic update check, leaving the app ends the link, the sharing server and the ads
 * (ExitCleaner) and drops the update listeners.
 */
public enum AppController {
    INSTANCE;

    public void onMainCreate() {
        UpdateManager.checkUpdate(false);
    }

    public void onExit() {
        new ExitCleaner().clean();
        UpdateManager.getInstance().destroy();
    }
}
