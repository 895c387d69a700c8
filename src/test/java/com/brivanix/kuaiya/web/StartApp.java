package com.brivanix.kuaiya.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;

import com.brivanix.kuaiya.web.testing.HostMedia;
import com.brivanix.kuaiya.web.ui.splash.SplashActivity;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.HttpServer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app the way a phone does, under Robolectric (the host): the launcher, the screens and
 * services it starts, and keeps it running until stopped (Ctrl-C), so a browser on this machine can
 * use the phone's server. Not a test: run it with
 * {@code mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        HostMedia.install(RuntimeEnvironment.getApplication());
        Activity top = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("started " + top.getClass().getName());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        int shownPort = 0;
        while (!Thread.currentThread().isInterrupted()) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                top = (Activity) Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                System.out.println("started " + top.getClass().getName());
            }
            Intent service;
            while ((service = app.getNextStartedService()) != null) {
                if (service.getComponent() != null) {
                    Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                            .asSubclass(Service.class), service).create().startCommand(0, 1);
                    System.out.println("started " + service.getComponent().getClassName());
                }
            }
            if (HttpServer.getPort() != shownPort) {
                shownPort = HttpServer.getPort();
                System.out.println("the phone's server listens on http://127.0.0.1:" + shownPort + "/");
            }
            Thread.sleep(100);
        }
    }
}
