/*
 * Serializable notification model with factories for the two ways a push arrives. parseBundle
 * reads intent extras, and parseRemoteMessage reads an FCM RemoteMessage. Both read the type, id,
 * body and sent time and choose a subclass by type. Exact matches pick event, achievement or
 * custom messages, and any type containing "channel" becomes a ChannelUpdateMessage. Parsed
 * messages always start unread; setNotificationWasRead changes that later.
 */
package com.telraren.eitvplay.notification.firebase;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import java.io.Serializable;
import java.util.Map;
import java.util.StringTokenizer;

public class NotificationMessage implements Serializable {

    /**
     * These three types are matched exactly. TYPE_CHANNEL_UPDATE is matched as a substring of the
     * type.
     */
    public final static String TYPE_EVENT_START = "event.start";
    public final static String TYPE_ACHIEVEMENT = "achievement";
    public final static String TYPE_CUSTOM_NOTIFICATION = "notification";
    public final static String TYPE_CHANNEL_UPDATE = "channel";

    private final static String TAG = "NotificationMsg";

    private String notificationId;
    private String type;
    private String body;
    private long sentTime;
    /**
     * Set false by both parsers; only setNotificationWasRead changes it afterwards.
     */
    private boolean notificationWasRead;


    public NotificationMessage(String id, String type, String body, long sentTime, boolean opened) {
        this.notificationId = id;
        this.type = type;
        this.body = body;
        this.sentTime = sentTime;
        this.notificationWasRead = opened;
    }

    /**
     * Returns null for a null bundle, for a missing type or body, and for a type that matches no
     * case.
     */
    public static NotificationMessage parseBundle (Bundle bundle) {
        if (bundle != null) {
            Log.d(TAG, "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
            String type = bundle.getString("type");
            String body = bundle.getString("gcm.notification.body");
            // getLong returns 0 when the key is absent, so sentTime is 0 rather than failing.
            long sentTime = bundle.getLong("google.sent_time");
            String notificationId = bundle.getString("notification_id");
            Log.d(TAG, "type: " + type);
            Log.d(TAG, "body: " + body);
            Log.d(TAG, "sentTime: " + sentTime);
            Log.d(TAG, "not_id: " + notificationId);
            Log.d(TAG, "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
            NotificationMessage result = null;


            // A missing type or body skips classification, and result stays null.
            if (type != null && body != null) {
                switch (type) {
                    case NotificationMessage.TYPE_EVENT_START:
                        Log.d(TAG, "notification: TYPE_EVENT_START");
                        String eventId = bundle.getString("event_id");
                        result = new EventNotificationMessage(notificationId, eventId, type, body, sentTime, false);
                        break;
                    case NotificationMessage.TYPE_ACHIEVEMENT:
                        Log.d(TAG, "notification: TYPE_ACHIEVEMENT");
                        String achievementId = bundle.getString("achievement_id");
                        result = new AchievementNotificationMessage(notificationId, type, body, achievementId, sentTime, false);
                        break;
                    case NotificationMessage.TYPE_CUSTOM_NOTIFICATION:
                        Log.d(TAG, "notification: TYPE_CUSTOM_NOTIFICATION");
                        result = new CustomNotificationMessage(notificationId, type, body, sentTime, false);
                        break;
                }
                // Runs after the switch and overrides its result, since a type like "channel.on"
                // matches no case but contains "channel". The second dot-separated token becomes
                // the status: "channel.on" gives "on". A type containing "channel" without a dot
                // makes the second nextToken throw NoSuchElementException.
                if (type.contains(TYPE_CHANNEL_UPDATE)) {
                    Log.d(TAG, "notification: TYPE_CHANNEL_UPDATE");
                    StringTokenizer strToken = new StringTokenizer(type, ".");
                    String firstToken = strToken.nextToken();
                    String channelStatus = strToken.nextToken();
                    String channelId = bundle.getString("channel_id");
                    String link = bundle.getString("id");
                    result = new ChannelUpdateMessage(notificationId, channelId, link, type, channelStatus, body, sentTime, false);
                }
                if (result == null) {
                    Log.d(TAG, "notification: Unknown notification!!");
                    return null;
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Unlike parseBundle, this requires only a notification payload and a type; the body may be
     * null. An unknown type returns null because result stays null.
     */
    public static NotificationMessage parseRemoteMessage(RemoteMessage remoteMessage){
        NotificationMessage result = null;

        if (remoteMessage != null){

            Map<String, String> data = remoteMessage.getData();

            RemoteMessage.Notification notification = remoteMessage.getNotification();
            if (notification == null) return null;

            String type = data.get("type");
            String notificationId = data.get("notification_id");
            String body = notification.getBody();
            // Taken from the RemoteMessage itself, rather than from a data key as parseBundle
            // does.
            long sentTime = remoteMessage.getSentTime();


            Log.d(TAG, "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
            Log.d(TAG, "type: " + type);
            Log.d(TAG, "body: " + body);
            Log.d(TAG, "sentTime: " + sentTime);
            Log.d(TAG, "not_id: " + notificationId);
            Log.d(TAG, "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");

            // Messages without a type cannot be classified
            if (type == null) return null;

            switch (type) {
                case NotificationMessage.TYPE_EVENT_START:
                    String eventId = data.get("event_id");
                    result = new EventNotificationMessage(notificationId, eventId, type, body, sentTime, false);
                    break;
                case NotificationMessage.TYPE_ACHIEVEMENT:
                    String achievementId = data.get("achievement_id");
                    result = new AchievementNotificationMessage(notificationId, type, body, achievementId, sentTime, false);
                    break;
                case NotificationMessage.TYPE_CUSTOM_NOTIFICATION:
                    result = new CustomNotificationMessage(notificationId, type, body, sentTime, false);
                    break;
            }

            // Same rule as in parseBundle: a type containing "channel" replaces any result from
            // the switch, and its second dot-separated token becomes the channel status.
            if (type.contains(TYPE_CHANNEL_UPDATE)) {
                Log.d(TAG, "notification: TYPE_CHANNEL_UPDATE");
                StringTokenizer strToken = new StringTokenizer(type, ".");
                String firstToken = strToken.nextToken();
                String channelStatus = strToken.nextToken();
                String channelId = data.get("channel_id");
                String link = data.get("id");
                result = new ChannelUpdateMessage(notificationId, channelId, link, type, channelStatus, body, sentTime, false);
            }
        }
        return result;
    }

    public String getBody() {
        return body;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public String getType() {
        return type;
    }

    /**
     * Decided by the runtime class, so only messages built for the exact "notification" type
     * answer true.
     */
    public boolean isCustomNotification() {
        return this instanceof CustomNotificationMessage;
    }

    public boolean notificationWasRead() {
        return notificationWasRead;
    }

    public void setNotificationWasRead(boolean wasRead){
        notificationWasRead = wasRead;
    }

}
