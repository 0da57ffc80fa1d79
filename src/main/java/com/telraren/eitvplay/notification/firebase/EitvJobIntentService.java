/*
 * Background work for an arriving FCM notification. enqueueWork makes sure the notification
 * channel exists and HttpRequester is configured, then queues the intent. onHandleWork parses the
 * extras into a NotificationMessage. It confirms receipt with the server, or asks for the token
 * again first, and saves the message as JSON in shared preferences under its notification id.
 */
package com.telraren.eitvplay.notification.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.JobIntentService;

import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.userinterface.activities.NotificationManagerActivity;
import com.telraren.netondaplay.R;
import com.google.gson.Gson;

public class EitvJobIntentService extends JobIntentService {

    /**
     * Must match EitvMessagingService's CHANNEL_ID, or notifications it posts would target a
     * channel that was never created.
     */
    private static final String CHANNEL_ID = "EiTV_Notification";

    /**
     * JobIntentService requires every enqueue for one service class to use the same job id; 999 is
     * that id here. HttpRequester is configured again here with the same values as in onCreate, so
     * confirmations from this work use them.
     */
    static void enqueueWork(Context context, Intent intent) {
        createNotificationChannel(context);
        HttpRequester.setApplication(EitvApplication.getApplicationInstance());
        HttpRequester.setServerName("netondaplay");
        enqueueWork(context, EitvJobIntentService.class, 999, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Get message from extras
        Bundle extras = intent.getExtras();
        // Returns null for missing extras, a missing type or body, or an unknown type. In those
        // cases nothing is confirmed or stored.
        NotificationMessage message = NotificationMessage.parseBundle(extras);
        if (message != null) {

            // Confirm notification as received
            if (HttpRequester.firebaseDeviceTokenInitialized()){// Checks if the device token is available before sending the confirmation request
                HttpRequester.confirmReceiveNotification(null, message.getNotificationId());
            } else {
                // Without a token, the confirmation is deferred until a token is fetched. If that
                // fetch fails, the receipt is never confirmed.
                EitvApplication.retryDeviceTokenConfirmation("received", message.getNotificationId());
            }

            // Store notification
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("netondaplay_shared_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            Gson gson = new Gson();
            // Gson serializes the runtime subclass, so fields such as an event or channel id are
            // stored along with the base fields.
            String json = gson.toJson(message);
            // Keyed by notification id, so a second message with the same id replaces the stored
            // one. apply writes to disk asynchronously.
            edit.putString(message.getNotificationId(), json);
            edit.apply();

            // Build a pending intent for the activity
            Intent intentActivity = new Intent(getApplicationContext(), NotificationManagerActivity.class);
            intentActivity.putExtra("notification", message);


            // From Android 12 (API 31) a PendingIntent must state its mutability, so FLAG_MUTABLE
            // is added only there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intentActivity, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            } else {
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intentActivity, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }
    }

    /**
     * Runs on every enqueue. Creating a channel whose id already exists does not add a second
     * channel, and its importance stays as first set.
     */
    private static void createNotificationChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = context.getString(R.string.app_name);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
                // Register the channel with the system; you can't change the importance
                // or other notification behaviors after this
                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
            }
    }
}
