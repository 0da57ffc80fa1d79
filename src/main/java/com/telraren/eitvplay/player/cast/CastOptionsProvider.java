/*
 * Builds the Cast framework configuration: a media notification with rewind, play/pause, forward
 * and stop-casting buttons, an expanded controller screen, and the receiver application id.
 * getCastOptions chains three builders, with the notification options feeding the media options
 * and those feeding the final CastOptions. The receiver id comes from the application's current
 * instance when one is set, and otherwise from a bundled string resource.
 */
package com.telraren.eitvplay.player.cast;

import android.content.Context;

import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;

import java.util.ArrayList;
import java.util.List;

public class CastOptionsProvider implements OptionsProvider {

    @Override
    public CastOptions getCastOptions(Context context) {
        List<String> buttonActions = new ArrayList<>();
        buttonActions.add("com.google.android.gms.cast.framework.action.REWIND");
        buttonActions.add("com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK");
        buttonActions.add("com.google.android.gms.cast.framework.action.FORWARD");


        buttonActions.add("com.google.android.gms.cast.framework.action.STOP_CASTING");

        // Actions shown in the compact view (0-based indices into buttonActions)
        int[] compatButtonActionsIndices = {1, 3};

        // Indices 1 and 3 pick TOGGLE_PLAYBACK and STOP_CASTING for the compact view. The 30 000
        // ms skip step sets how far the rewind and forward buttons jump.
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setActions(buttonActions, compatButtonActionsIndices)
                .setSkipStepMs(30 * 1000L)
                .setTargetActivityClassName(EitvExpandedControllerActivity.class.getName())
                .build();

        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .setExpandedControllerActivityClassName(EitvExpandedControllerActivity.class.getName())
                .build();

        // When getCurrentInstance() returns null, the receiver id falls back to the
        // chromecast_app_id string resource.
        return new CastOptions.Builder()
                .setReceiverApplicationId(EitvApplication.getApplicationInstance().getCurrentInstance() != null ?
                        EitvApplication.getApplicationInstance().getCurrentInstance().instanceInfo.chromecast_app_id :
                        context.getString(R.string.chromecast_app_id))
                .setStopReceiverApplicationWhenEndingSession(true)
                .setCastMediaOptions(mediaOptions)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Returning null registers no extra session providers beyond the default Cast one.
        return null;
    }

}
