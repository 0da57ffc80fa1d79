/*
 * Checks HttpRequester's networking against a MockWebServer. It covers session cookies kept from
 * login, the cleanup callback when the session cookie is emptied, retries and error-body parsing,
 * the app parameters on requests, and failure without a network. Each test points the requester at
 * the mock server through the eitv.server property and clears cookies first. The public Result and
 * send helpers turn a callback request into a blocking one and are also used by app-level tests.
 */
package com.telraren.eitvcloudapi.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.CookieManager;

import com.telraren.eitvcloudapi.network.exceptions.NoConnectivityException;
import com.telraren.eitvcloudapi.network.responses.DefaultStatusResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {

    /**
     * A new server for each test instance; it is started in pointAtServer, shut down afterward,
     * and answers the enqueued responses in order.
     */
    private final MockWebServer server = new MockWebServer();

    /** What a request's callback received. */
    public static class Result implements Callback {
        /**
         * Only one of these is set once the callback runs; both stay null if send gives up
         * waiting.
         */
        public Response response;
        public Throwable failure;

        @Override
        public void onResponse(Call call, Response response) {
            this.response = response;
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            failure = t;
        }
    }

    /**
     * Starts the request with a Result as its callback, then idles the main looper, where
     * callbacks are delivered, and sleeps ten milliseconds per round for up to 500 rounds, about
     * five seconds; the result may still be empty when returned.
     */
    public static Result send(Function<Callback, Call> request) throws InterruptedException {
        Result result = new Result();
        request.apply(result);
        for (int i = 0; i < 500 && result.response == null && result.failure == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return result;
    }

    private static MockResponse json(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body);
    }

    @Before
    public void pointAtServer() throws Exception {
        server.start();
        // The mock server's base URL is passed as a system property, with the server fields
        // blanked, as the app tests do to point requests at their server.
        System.setProperty("eitv.server", server.url("/").toString());
        HttpRequester.SERVER = "";
        HttpRequester.setServerName("");
        HttpRequester.setApplication(RuntimeEnvironment.getApplication());
        // This is the value later expected in the app_version query parameter.
        HttpRequester.setAppVersion("200052");
        // Clearing cookies keeps a session from an earlier test out of this one.
        CookieManager.getInstance().removeAllCookie();
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("eitv.server");
        server.shutdown();
    }

    private void login() throws Exception {
        // The login reply sets both session cookies, which the test then expects to be sent back.
        server.enqueue(json(200, "{\"status\":\"true\"}")
                .addHeader("Set-Cookie", "remember_token_cloud=abc; path=/")
                .addHeader("Set-Cookie", "unique_token=xyz; path=/"));
        Result result = send(cb -> HttpRequester.login(cb, "ana@example.com", "secret"));
        assertTrue(((DefaultStatusResponse) result.response.body()).isSuccessful());
    }

    @Test
    public void loginKeepsTheSessionCookiesForTheNextRequests() throws Exception {
        // No cookies before login, which relies on the clearing done in pointAtServer.
        assertFalse(HttpRequester.haveCookies());
        login();
        RecordedRequest sent = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST /sessions.json", sent.getMethod() + " " + sent.getRequestUrl().encodedPath());
        assertTrue(sent.getBody().readUtf8().contains("ana@example.com"));
        assertTrue(HttpRequester.haveCookies());

        server.enqueue(json(200, "{}"));
        // A request after login must carry both cookies in its Cookie header.
        send(HttpRequester::requestUser);
        String cookie = server.takeRequest(5, TimeUnit.SECONDS).getHeader("Cookie");
        assertTrue(cookie, cookie.contains("remember_token_cloud=abc") && cookie.contains("unique_token=xyz"));
    }

    @Test
    public void anEmptiedSessionCookieFiresCookiesCleanupOnlyWhenLoggedIn() throws Exception {
        // A one-element array lets the lambda record that it was called.
        boolean[] fired = {false};
        HttpRequester.setCookiesCleanupListener(() -> fired[0] = true);
        MockResponse signedOut = json(200, "{}").addHeader("Set-Cookie", "remember_token_cloud=; path=/");

        server.enqueue(signedOut);
        send(HttpRequester::requestUser);
        // An emptied session cookie before any login does not fire the listener; after login the
        // same reply does.
        assertFalse(fired[0]);

        login();
        server.enqueue(signedOut);
        send(HttpRequester::requestUser);
        assertTrue(fired[0]);
    }

    @Test
    public void errorBodiesAreParsedAfterTheRetries() throws Exception {
        String body = "{\"status\":\"false\",\"error\":\"Invalid password\","
                + "\"errors\":{\"user\":{\"email\":[\"is taken\"]},\"payer.name\":[\"is blank\"]}}";
        for (int i = 0; i < 4; i++) {
            // Four 422 replies are queued; the request count of four shows the call was tried four
            // times before the last 422 was handed back.
            server.enqueue(json(422, body));
        }
        Response response = send(HttpRequester::requestUser).response;
        assertEquals(422, response.code());
        assertEquals(4, server.getRequestCount());
        // Peeking reads the body text without consuming the source, so parseDefaultError can still
        // read the original response.
        String error = response.errorBody().source().peek().readUtf8();
        assertEquals("Invalid password", HttpRequester.parseDefaultError(response).message);

        // Each parser gets a new response built from the saved text, since a response body can be
        // read only once.
        response = Response.error(422, okhttp3.ResponseBody.create(okhttp3.MediaType.parse("application/json"), error));
        assertEquals("is taken", HttpRequester.parseNewUserError(response).errors.user.email.get(0));
        response = Response.error(422, okhttp3.ResponseBody.create(okhttp3.MediaType.parse("application/json"), error));
        assertEquals("is blank", HttpRequester.parsePaymentError(response).errors.payer_name.get(0));
        // A non-JSON error body gives null instead of a parsed error.
        response = Response.error(500, okhttp3.ResponseBody.create(okhttp3.MediaType.parse("text/html"), "<html>"));
        assertEquals(null, HttpRequester.parseDefaultError(response));
    }

    @Test
    public void serverRequestsCarryTheAppParametersAndFailWhenOffline() throws Exception {
        server.enqueue(json(200, "{}"));
        send(HttpRequester::requestInstanceInfo);
        RecordedRequest sent = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("android", sent.getRequestUrl().queryParameter("app"));
        assertEquals("200052", sent.getRequestUrl().queryParameter("app_version"));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the request fails with NoConnectivityException before reaching
        // the server, so the count stays at the one earlier request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Result offline = send(HttpRequester::requestInstanceInfo);
        assertTrue(offline.failure instanceof NoConnectivityException);
        assertEquals(1, server.getRequestCount());
    }
}
