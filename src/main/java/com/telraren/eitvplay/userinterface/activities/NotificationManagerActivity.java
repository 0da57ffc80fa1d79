package com.telraren.eitvplay.userinterface.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.startup.InstanceCallback;
import app.ui2.BaseActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.notification.firebase.AchievementNotificationMessage;
import com.telraren.eitvplay.notification.firebase.ChannelUpdateMessage;
import com.telraren.eitvplay.notification.firebase.CustomNotificationMessage;
import com.telraren.eitvplay.notification.firebase.EventNotificationMessage;
import com.telraren.eitvplay.notification.firebase.NotificationMessage;
import com.telraren.netondaplay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The notifications received on this device (kept by EitvJobIntentService in the app's preferences under their ids),
 * newest first, the unread ones in bold. Started from a system notification with its message ("notification"), it
 * opens that one: marks it read, confirms the opening to the server and opens what it points at (the event, the
 * channel, the achievements); a tap on a row does the same. Started so in a new process (a push wakes only the
 * messaging service), it first loads the instance and the session as the splash does.
 */
public class NotificationManagerActivity extends BaseActivity {

    /**
     * The same preferences file EitvJobIntentService stores the messages in, each under its
     * notification id.
     */
    private static final String PREFS_NAME = "netondaplay_shared_prefs";
    private static final String PLAYER = "com.telraren.eitvplay.player.EitvPlayerActivity";

    private LinearLayout notificationList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_manager);
        notificationList = findViewById(R.id.notification_list);

        // Only a fresh start opens the notification. After a recreation the intent still holds the
        // extra, and opening it again would confirm it to the server twice and relaunch its
        // target.
        NotificationMessage message = savedInstanceState != null ? null
                : (NotificationMessage) getIntent().getSerializableExtra("notification");
        // Without the instance info there is nothing to open the event or channel against.
        // InstanceCallback loads it first, then onRefresh opens the message.
        if (message != null && EitvApplication.instanceInfo == null) {
            new InstanceCallback(this).load(false);
        } else if (message != null) {
            openNotification(message);
        }
        // The list is shown at once, from the preferences alone, whether or not the instance has
        // loaded.
        showNotifications();
    }

    /** The instance and the session loaded (a start in a new process): the notification it was started with opens. */
    @Override
    public void onRefresh() {
        // The message is read from the intent again, since onCreate keeps no reference to it.
        openNotification((NotificationMessage) getIntent().getSerializableExtra("notification"));
        showNotifications();
    }

    private void showNotifications() {
        notificationList.removeAllViews();
        List<NotificationMessage> messages = storedNotifications(this);
        // Newest first. getAll gives no fixed order, so rows with equal send times may swap
        // between rebuilds.
        messages.sort((a, b) -> Long.compare(b.getSentTime(), a.getSentTime()));
        for (NotificationMessage message : messages) {
            AppCompatTextView row = new AppCompatTextView(this);
            row.setText(message.getBody());
            row.setTypeface(null, message.notificationWasRead() ? Typeface.NORMAL : Typeface.BOLD);
            // A tap opens the message and then rebuilds the whole list, so that row turns from
            // bold to normal.
            row.setOnClickListener(v -> {
                openNotification(message);
                showNotifications();
            });
            notificationList.addView(row);
        }
    }

    /** The number of notifications not opened yet (the menu's count). */
    public static int unreadCount(Context context) {
        int count = 0;
        for (NotificationMessage message : storedNotifications(context)) {
            count += message.notificationWasRead() ? 0 : 1;
        }
        return count;
    }

    /** The messages kept in the preferences (the other entries there are not JSON objects with a type). */
    private static List<NotificationMessage> storedNotifications(Context context) {
        List<NotificationMessage> messages = new ArrayList<>();
        for (Object value : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getAll().values()) {
            JsonElement json = value instanceof String ? JsonParser.parseString((String) value) : null;
            if (json != null && json.isJsonObject() && json.getAsJsonObject().has("type")) {
                messages.add(new Gson().fromJson(json, messageClass(json.getAsJsonObject().get("type").getAsString())));
            }
        }
        return messages;
    }

    /** The class NotificationMessage.parseBundle makes for the type. */
    private static Class<? extends NotificationMessage> messageClass(String type) {
        // Any type that contains the channel-update type counts as one. The other types must match
        // exactly, and an unknown type is read as a custom message.
        if (type.contains(NotificationMessage.TYPE_CHANNEL_UPDATE)) {
            return ChannelUpdateMessage.class;
        } else if (type.equals(NotificationMessage.TYPE_EVENT_START)) {
            return EventNotificationMessage.class;
        } else if (type.equals(NotificationMessage.TYPE_ACHIEVEMENT)) {
            return AchievementNotificationMessage.class;
        }
        return CustomNotificationMessage.class;
    }

    private void openNotification(NotificationMessage message) {
        // The read flag is kept by rewriting the whole message under its id. The stored JSON is
        // replaced, not merged, so the id must be the key the message was stored under.
        message.setNotificationWasRead(true);
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString(message.getNotificationId(), new Gson().toJson(message)).apply();

        // Confirm notification as opened (the device token may not be there yet when the app starts from the notification)
        if (HttpRequester.firebaseDeviceTokenInitialized()) {
            HttpRequester.confirmOpenNotification(null, message.getNotificationId());
        } else {
            EitvApplication.retryDeviceTokenConfirmation("opened", message.getNotificationId());
        }

        // The branches share one intent. A custom message only gets marked read and confirmed, and
        // opens nothing.
        Intent intent = new Intent();
        if (message instanceof EventNotificationMessage) {
            // The event reaches playMedia with only its id, collection and type set.
            GeneralMediaInfo event = new GeneralMediaInfo();
            event.id = ((EventNotificationMessage) message).getEventId();
            event.collection = "events";
            event.type = "event";
            playMedia(event, EitvApplication.getApplicationInstance().getCurrentInstance(), EitvApplication.currentUser);
        } else if (message instanceof ChannelUpdateMessage) {
            intent.setClassName(this, PLAYER);
            intent.putExtra("channel_id", ((ChannelUpdateMessage) message).getChannelId());
            startActivity(intent);
        } else if (message instanceof AchievementNotificationMessage) {
            intent.setClassName(this, "com.telraren.eitvplay.userinterface.activities.UserConfigActivity");
            intent.putExtra("achievements", true);
            startActivity(intent);
        }
    }

    @Override
    public void onCookiesCleanup() {
        // the list is the device's own: nothing here depends on the session
    }
}
