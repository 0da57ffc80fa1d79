/*
 * Unbound service that turns itself into a foreground media-playback service using the
 * notification stored on the application. When the app's task is removed, it detaches the player
 * from the notification manager and stops itself.
 */
package com.telraren.eitvplay.player.players;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import com.telraren.eitvcloudapi.model.PlayerNotificationData;
import com.telraren.eitvplay.EitvApplication;

import com.google.android.exoplayer2.ui.PlayerNotificationManager;

public class AppLifecycleListenerService extends Service {

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    PlayerNotificationData data = EitvApplication.getApplicationInstance().getPlayerNotificationData();
    // Without stored notification data, the service never goes to the foreground.
    if (data != null) {
      // From Android Q the foreground service type is passed explicitly. Earlier versions use the
      // two-argument form.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        startForeground(data.notificationId, data.notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
      } else {
        startForeground(data.notificationId, data.notification);
      }
    }
  }

  @Override
  public void onTaskRemoved(Intent rootIntent) {
    super.onTaskRemoved(rootIntent);
    PlayerNotificationManager config = EitvApplication.getApplicationInstance().getPlayerConfig();
    // Setting the player to null makes the notification manager drop its player notification
    // before the service stops.
    if (config != null) config.setPlayer(null);
    stopSelf();
  }
}
