package com.telraren.eitvplay.notification.firebase;

/** An event ("event.start") has begun: the message points at the event. */
public class EventNotificationMessage extends NotificationMessage {

    private final String eventId;

    public EventNotificationMessage(String id, String eventId, String type, String body, long sentTime, boolean opened) {
        super(id, type, body, sentTime, opened);
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }
}
