package com.brivanix.kuaiya.web.recapp;

import com.brivanix.kuaiya.web.recapp.model.RecApp;
import com.brivanix.kuaiya.ws.base.app.PackageUtils;

import java.util.ArrayList;

/**
 * The apps recommended on the discover card, in display order. Installed apps are skipped. No
 * recommendation list is configured in this build, so the card finds none and stays hidden.
 */
public class RecAppProvider {

    public interface RecAppListener {
        void onRecAppUpdate(RecApp app);
    }

    private static RecAppProvider instance;

    private final ArrayList<RecApp> apps = new ArrayList<>();

    public static synchronized RecAppProvider getInstance() {
        if (instance == null) {
            instance = new RecAppProvider();
        }
        return instance;
    }

    /**
     * Hands the first app to recommend to the listener right away; with none, the listener is not
     * called.
     */
    public void addListener(RecAppListener listener) {
        RecApp app = getNextRecApp(null);
        if (app != null && listener != null) {
            listener.onRecAppUpdate(app);
        }
    }

    /**
     * The first app after current (from the start when current is null or unknown) that is not
     * installed, wrapping around the list; null when there is none other than current.
     */
    public synchronized RecApp getNextRecApp(RecApp current) {
        int size = apps.size();
        int start = current == null ? -1 : apps.indexOf(current);
        for (int i = 1; i <= size; i++) {
            RecApp app = apps.get((start + i + size) % size);
            if (app != current && !PackageUtils.isPackageInstalled(app.packageName)) {
                return app;
            }
        }
        return null;
    }

    public boolean isLastRecApp(RecApp app) {
        return getNextRecApp(app) == null;
    }
}
