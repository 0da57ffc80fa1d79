/*
 * Switches Ana to her Kids profile with its PIN, opens a rated video from the home page, and
 * checks the player asks for the PIN before fetching any playlist. pinDialog finds the dialog as
 * the latest AlertDialog still showing. answer types into its EditText and presses the positive
 * button. A wrong PIN is posted to the server, refused with a toast, and a new dialog appears; the
 * right one leads to the playlist request.
 */
package com.telraren.eitvplay.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvcloudapi.network.HttpRequesterTest;
import com.telraren.eitvplay.AppDriver;
import com.telraren.eitvplay.userinterface.activities.MainActivity;
import com.telraren.eitvplay.userinterface.activities.SplashActivity;
import com.telraren.netondaplay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cloudserver.EitvCloudServer;

/** Parental control in the player: a media rated above the profile's control asks for the profile's PIN. */
@RunWith(RobolectricTestRunner.class)
public class ParentalTest {

    private EitvCloudServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        AppDriver.stopServer(server);
    }

    @Test
    public void aRatedMediaAsksForThePinAndPlaysOnceItIsRight() throws Exception {
        // Ana's Kids profile (parental control 10) opens the interview (rated 12) from the home page
        AppDriver.login("ana@example.com", "ana12345");
        // The profile switch runs before any screen is launched.
        HttpRequesterTest.send(cb -> HttpRequester.switchProfiles(cb, "2", "1234"));
        Activity main = AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 10000);
        assertTrue(main instanceof MainActivity);
        // runUntil keeps retrying clickText until it returns true, that is, until the home page
        // lists the media and the click lands.
        assertTrue(AppDriver.runUntil(() -> AppDriver.clickText(main.findViewById(R.id.main_container), "Interview with the Mayor"), 10000));
        EitvPlayerActivity player = (EitvPlayerActivity) AppDriver.follow(main, 10000);

        String askPin = player.getString(R.string.parental_pin);
        // The dialog is recognised by the parental_pin text in its window.
        assertTrue(AppDriver.runUntil(() -> pinDialog() != null && AppDriver.texts(pinDialog().getWindow().getDecorView()).contains(askPin), 10000));
        // startsWith rules out a playlist request with any query.
        assertTrue(server.requests().stream().noneMatch(r -> r.startsWith("GET /videos/3/playlist.m3u8")));

        // a wrong PIN is refused by the server, and asked for again
        AlertDialog first = pinDialog();
        answer(first, "0000");
        // A new dialog has to be showing, not the one just answered.
        assertTrue(AppDriver.runUntil(() -> pinDialog() != null && pinDialog() != first, 10000));
        assertEquals(player.getString(R.string.parental_pin_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals("{\"pin\":\"0000\"}", server.lastBody("management/users/parental_control.json"));

        // the profile's PIN unblocks it: the media plays
        answer(pinDialog(), "1234");
        assertTrue(AppDriver.runUntil(() -> server.requests().contains("GET /videos/3/playlist.m3u8"), 10000));
    }

    /**
     * A dismissed dialog, or a latest dialog that is not an AlertDialog, reads as null.
     */
    private static AlertDialog pinDialog() {
        return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    private static void answer(AlertDialog dialog, String pin) {
        // The PIN field is the EditText that AppDriver.find returns from the dialog's window.
        EditText field = AppDriver.find(dialog.getWindow().getDecorView(), EditText.class);
        field.setText(pin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
