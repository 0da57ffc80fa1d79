package com.telraren.eitvplay;

import android.app.Activity;
import android.content.Intent;

import com.telraren.eitvplay.userinterface.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloudserver.EitvCloudServer;

/**
 * The start (README): runs the app as Android does, with Robolectric as the host, against the stand-in server.
 * Not a test (surefire skips it unless asked with -Dtest=AppStart). -Dlogin=email:password logs a user in first.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        EitvCloudServer server = AppDriver.startServer();
        String login = System.getProperty("login", "");
        // The value is split at the first colon, so a password may contain colons. Without a colon
        // no one logs in.
        if (login.contains(":")) {
            AppDriver.login(login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Activity screen = AppDriver.launch(SplashActivity.class, launcher);
        while (screen != null) {
            // The condition is never true, so this just runs the looper for 2 s to let the screen
            // load before its texts are printed.
            AppDriver.runUntil(() -> false, 2000);
            System.out.println("== " + screen.getClass().getName());
            for (String text : AppDriver.texts(screen)) {
                System.out.println("   " + text);
            }
            // follow gives null when no new activity starts within 8 s, which ends the walk.
            screen = AppDriver.follow(screen, 8000);
        }
        System.out.println("== server received: " + server.requests());
        AppDriver.stopServer(server);
    }
}
