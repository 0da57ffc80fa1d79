package com.telraren.eitvplay.notification.firebase;

/** A message written by the instance's staff: only its text. */
public class CustomNotificationMessage extends NotificationMessage {

    public CustomNotificationMessage(String id, String type, String body, long sentTime, boolean opened) {
        super(id, type, body, sentTime, opened);
    }
}
