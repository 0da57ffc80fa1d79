/*
 * Entry point for FCM messages while the app is running. A message that has a notification payload
 * and parses into a known NotificationMessage goes to EitvJobIntentService for storage and receipt
 * confirmation. It is then posted as a system notification and passed to any registered listener.
 * Messages that carry only data are ignored here.
 */
package com.telraren.eitvplay.notification.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.telraren.eitvplay.userinterface.activities.NotificationManagerActivity;
import com.telraren.netondaplay.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.ref.WeakReference;

public class EitvMessagingService extends FirebaseMessagingService {

    private static final String CHANNEL_ID = "EiTV_Notification";

    /**
     * Held weakly so registering a listener such as a screen does not keep it alive. If it has
     * been collected, get() returns null, and the call below throws; the catch prints that
     * exception.
     */
    public static WeakReference<NotificationListener> notificationListener;

    public static void setNotificationListener(NotificationListener listener) {
        // Each call replaces the previous listener; only one is kept at a time.
        notificationListener = new WeakReference<>(listener);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            NotificationMessage message = NotificationMessage.parseRemoteMessage(remoteMessage);
            if (message != null) {
                // Store it and confirm its receipt (the work also makes the notification channel the post needs)
                EitvJobIntentService.enqueueWork(this, remoteMessage.toIntent());
                // Show system notification
                String body = getResources().getString(R.string.app_name);
                showSystemNotification(body, message);
            }
        }
    }

    private void showSystemNotification(String title, NotificationMessage message) {
        Intent intent = new Intent(this, NotificationManagerActivity.class);
        intent.putExtra("notification", message);


        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Request code 0 is shared, so FLAG_UPDATE_CURRENT replaces the extras of any earlier
        // intent and the tap opens the latest message. FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID);
        notificationBuilder.setSmallIcon(R.drawable.notification_icon);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message.getBody());
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            // Id 0 is used for every post, so a new notification replaces the previous one in the
            // tray instead of stacking.
            notificationManager.notify(0, notificationBuilder.build());
        }

        if (notificationListener != null) {
            try {
                // Called on the thread that delivered the message to onMessageReceived. Any
                // exception thrown by the listener is caught and printed.
                notificationListener.get().onNotificationArrived(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Implemented by whatever wants to react while a notification is shown, registered through
     * setNotificationListener.
     */
    public interface NotificationListener {

        void onNotificationArrived(NotificationMessage notification);

    }

}
