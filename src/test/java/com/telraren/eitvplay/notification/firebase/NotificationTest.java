package com.telraren.eitvplay.notification.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.app.JobIntentService;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.messaging.FirebaseMessaging;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.AppDriver;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.userinterface.activities.MainActivity;
import com.telraren.eitvplay.userinterface.activities.NotificationManagerActivity;
import com.telraren.eitvplay.userinterface.activities.SplashActivity;
import com.telraren.netondaplay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import cloudserver.EitvCloudServer;
import live.LiveEventManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private static final String PLAYER = "com.telraren.eitvplay.player.EitvPlayerActivity";

    private EitvCloudServer server;
    private Context context;
    private NotificationManager notifications;
    private String token;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startServer();
        // a push may wake the app in a new process: no work enqueuer kept from an earlier one, no device token yet
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        // The map is static. If it were not cleared, an enqueuer from an earlier test would
        // outlive its process.
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        // The device token is emptied before each test; the device registration and the receipts
        // must carry the token FCM gives here.
        HttpRequester.setFirebaseDeviceToken("");
        context = RuntimeEnvironment.getApplication();
        notifications = context.getSystemService(NotificationManager.class);
        token = FirebaseMessaging.getInstance().getToken().getResult();
    }

    @After
    public void stopServer() {
        AppDriver.stopServer(server);
    }

    /** The host's part: FCM starts the messaging service with the message, then the job scheduler runs the work. */
    private Intent push(String id, String type, String body, String key, String value) {
        // The intent carries FCM's extras. The notification text goes in gcm.notification.body,
        // and the target goes under the given key.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("google.sent_time", 1700000000000L)
                .putExtra("notification_id", id).putExtra(key, value);
        if (type != null) intent.putExtra("type", type);
        if (body != null) intent.putExtra("gcm.notification.body", body);
        Robolectric.buildService(EitvMessagingService.class, intent).create().startCommand(0, 1);
        // The service schedules the work as job 999. The test runs that work by hand with the
        // push's extras, then cancels the job so the next push finds none pending.
        if (context.getSystemService(JobScheduler.class).getPendingJob(999) != null) {
            Robolectric.buildService(EitvJobIntentService.class).create().get().onHandleWork(new Intent().putExtras(intent));
            context.getSystemService(JobScheduler.class).cancel(999);
        }
        return intent;
    }

    private boolean received(String request) throws InterruptedException {
        // Receipts are sent off the main thread, so the check waits up to 10 s for the server to
        // see the request.
        return AppDriver.runUntil(() -> server.requests().stream().anyMatch(r -> r.startsWith(request)), 10000);
    }

    /** A tap on the notification: the host sends its intent, which starts the notification screen. */
    private Activity openNotification() throws Exception {
        // Sending the content intent starts the notification screen, which the test then starts as
        // Android would.
        shadowOf(notifications).getNotification(0).contentIntent.send();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotificationManagerActivity.class.getName(), started.getComponent().getClassName());
        return AppDriver.launch(NotificationManagerActivity.class, started);
    }

    private int indexOf(List<String> requests, String prefix) {
        // Gives -1 when no request has the prefix.
        for (int i = 0; i < requests.size(); i++) if (requests.get(i).startsWith(prefix)) return i;
        return -1;
    }

    @Test
    public void aPushIsPostedStoredAndConfirmed() throws Exception {
        push("7", "event.start", "The concert starts now", "event_id", "11");

        Notification posted = shadowOf(notifications).getNotification(0);
        assertEquals("EiTV_Notification", posted.getChannelId());
        assertNotNull(notifications.getNotificationChannel("EiTV_Notification"));
        assertEquals("The concert starts now", shadowOf(posted).getContentText());
        assertTrue(received("POST /notifications/7/receipts?name=received&token=" + token + "&platform=android"));
        // The message is stored under its notification id.
        String stored = context.getSharedPreferences("netondaplay_shared_prefs", Context.MODE_PRIVATE).getString("7", "");
        assertTrue(stored.contains("The concert starts now"));
    }

    @Test
    public void openingTheNotificationOnAColdStartLoadsTheInstanceThenOpensTheEventAndConfirms() throws Exception {
        // the push woke only the messaging service: this process has loaded no instance
        EitvApplication.instanceInfo = null;
        push("7", "event.start", "The concert starts now", "event_id", "11");
        Activity screen = openNotification();

        assertTrue(AppDriver.texts(screen).contains("The concert starts now"));
        Activity player = AppDriver.follow(screen, 10000);
        assertEquals(PLAYER, player.getClass().getName());
        GeneralMediaInfo event = (GeneralMediaInfo) player.getIntent().getSerializableExtra("media_info");
        // event_id 11 from the push becomes the events/11 media the player opens.
        assertEquals("events/11", event.collection + "/" + event.id);
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(player).contains("Live Concert in the Park"), 10000));
        assertTrue(received("POST /notifications/7/receipts?name=opened&token=" + token + "&platform=android"));
        LiveEventManager.getInstance().disconnect(); // as the player does when it closes
    }

    @Test
    public void theMenuCountsUnreadNotificationsAndListsThem() throws Exception {
        push("5", "notification", "Welcome!", "x", "y");
        // A null intent starts the splash screen as a plain launch.
        Activity main = AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 10000);
        ((DrawerLayout) main.findViewById(R.id.main_drawer_layout)).openDrawer(GravityCompat.START, false);
        View menu = main.findViewById(R.id.main_menu_container);
        // The "1" is the unread count of the single stored push.
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(menu).contains("1"), 5000));
        assertTrue(AppDriver.clickText(menu, "Notifications"));
        Activity screen = AppDriver.follow(main, 5000);
        assertTrue(screen instanceof NotificationManagerActivity);
        assertTrue(AppDriver.texts(screen).contains("Welcome!"));
    }

    @Test
    public void signingInRegistersTheDeviceAndSigningOutRemovesIt() throws Exception {
        AppDriver.login("ana@example.com", "ana12345");
        Activity main = AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 10000);
        assertTrue(main instanceof MainActivity);
        assertTrue(received("POST /management/users/1/devices"));
        assertTrue(server.lastBody("management/users/1/devices").contains(token));

        ((DrawerLayout) main.findViewById(R.id.main_drawer_layout)).openDrawer(GravityCompat.START, false);
        View menu = main.findViewById(R.id.main_menu_container);
        // The click is retried until the menu has built its Exit item.
        assertTrue(AppDriver.runUntil(() -> AppDriver.clickText(menu, "Exit"), 5000));
        assertTrue(AppDriver.follow(main, 10000) instanceof SplashActivity);
        List<String> requests = server.requests();
        int removed = indexOf(requests, "DELETE /management/users/1/devices/" + token);
        // The device must be removed before the sign-out. A missing DELETE gives -1 and fails the
        // first check; a missing sign-out gives -1 and fails the second.
        assertTrue(removed >= 0 && removed < indexOf(requests, "DELETE /device_signout"));
    }

    @Test
    public void onlyKnownMessagesArePostedAndEachOpensItsTarget() throws Exception {
        // no type, an unknown type, no notification part: nothing posted, stored or confirmed
        push("1", null, "No type", "x", "y");
        push("2", "promo", "Unknown", "x", "y");
        push("3", "notification", null, "x", "y");
        // None of the three pushes is posted or stored.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertFalse(context.getSharedPreferences("netondaplay_shared_prefs", Context.MODE_PRIVATE).contains("2"));

        // the latest notification opens its own message, not an earlier one left unopened: a channel update opens
        // the channel in the player
        push("5", "notification", "Welcome!", "x", "y");
        push("4", "channel.live", "News 24 is live", "channel_id", "1");
        Activity screen = openNotification();
        assertEquals("1", AppDriver.nextStarted(screen, 10000).getStringExtra("channel_id"));

        // listed with the others; a custom message only shows its text
        assertTrue(AppDriver.texts(screen).containsAll(List.of("Welcome!", "News 24 is live")));
        assertTrue(AppDriver.clickText(screen.getWindow().getDecorView(), "Welcome!"));
        // A custom message only shows its text and starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(received("POST /notifications/5/receipts?name=opened&token=" + token + "&platform=android"));
        // The push with an unknown type is never confirmed.
        assertFalse(server.requests().stream().anyMatch(r -> r.startsWith("POST /notifications/2/")));
    }
}
