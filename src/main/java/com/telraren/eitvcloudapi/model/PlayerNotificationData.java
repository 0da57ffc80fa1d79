/*
 * Pairs an Android Notification with an integer id; unlike the other models here it has no Gson
 * annotations and is not Serializable.
 */
package com.telraren.eitvcloudapi.model;

import android.app.Notification;

public class PlayerNotificationData {

    public int notificationId;

    public Notification notification;

}
