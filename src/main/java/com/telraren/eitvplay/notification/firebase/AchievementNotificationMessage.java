package com.telraren.eitvplay.notification.firebase;

/** The user won an achievement: the message points at it. */
public class AchievementNotificationMessage extends NotificationMessage {

    private final String achievementId;

    public AchievementNotificationMessage(String id, String type, String body, String achievementId, long sentTime, boolean opened) {
        super(id, type, body, sentTime, opened);
        this.achievementId = achievementId;
    }
}
