package chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvplay.AppDriver;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.userinterface.activities.MainActivity;
import com.telraren.eitvplay.userinterface.activities.SplashActivity;
import com.telraren.netondaplay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cloudserver.EitvCloudServer;
import cloudserver.EventRoutes;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private EitvCloudServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startServer();
        CookieManager.getInstance().removeAllCookie();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("eitv.server");
    }

    @Test
    public void aMessageSentReachesTheChatOfEveryoneWatching() throws Exception {
        AppDriver.login("ana@example.com", "ana12345");
        assertTrue(AppDriver.follow(AppDriver.launch(SplashActivity.class, null), 10000) instanceof MainActivity);
        GeneralMediaInfo event = new GeneralMediaInfo();
        event.id = "3";
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatFragment chat = new ChatFragment();
        chat.setUser(EitvApplication.currentUser);
        chat.setMedia(event);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chat).commitNow();
        assertTrue(AppDriver.runUntil(() -> EventRoutes.listening(server, "3", "chats") == 1, 10000));

        ((EditText) host.findViewById(R.id.chat_input)).setText("Go team!");
        host.findViewById(R.id.chat_send_btn).performClick();
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(host).contains("Ana Lima: Go team!"), 10000));
        assertEquals("{\"message\":\"Go team!\"}", server.lastBody("events/3/chats"));
    }
}
