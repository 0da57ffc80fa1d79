// Stand-in for com.saulpower.fayeclient.FayeClient, the Faye (Bayeux) client of the live-event server (a modified
// fork of saulpower's AndroidFayeClient, not served by any registry). It speaks Bayeux over HTTP long-polling instead
// of a WebSocket: handshake, subscribe (with the payload as "ext"), connect in a loop, unsubscribe, disconnect. With
// the eitv.server setting it talks to that server's /faye path (the stand-in EiTV cloud), else to the address given.
package com.saulpower.fayeclient;

import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * connectToServer starts a daemon thread that handshakes, keeps the returned clientId (sent with
 * every later message), subscribes, and reports both steps to the listener through the handler. It
 * then polls /meta/connect while running, batching the answers for its channel into onMessage on
 * the handler, which passes each "data" object to the listener. A failed handshake or connect ends
 * the thread silently, while other failed sends give an empty array. disconnectFromServer clears
 * running and clientId. Without a handler, no listener callback is ever made.
 */
public class FayeClient {

    public interface FayeListener {
        void connectedToServer();

        void disconnectedFromServer();

        void subscribedToChannel(String subscription);

        void messageReceived(JSONObject json);
    }

    private final Handler handler;
    private final String endpoint;
    private final String channel;
    private volatile FayeListener listener;
    private JSONObject payload;
    private volatile String clientId;
    private volatile boolean running;

    public FayeClient(Handler handler, URI address, String channel) {
        this.handler = handler;
        this.channel = channel;
        String server = System.getProperty("eitv.server");
        this.endpoint = server != null && !server.isEmpty() ? server.replaceAll("/+$", "") + "/faye"
                : address.toString().replaceFirst("^ws", "http");
    }

    public void setFayeListener(FayeListener listener) {
        this.listener = listener;
    }

    public void setPayload(JSONObject payload) {
        this.payload = payload;
    }

    /** Hands every message of the channel to the listener. */
    public void onMessage(String message) {
        try {
            JSONArray array = new JSONArray(message);
            for (int i = 0; i < array.length(); i++) {
                JSONObject data = array.getJSONObject(i).optJSONObject("data");
                FayeListener l = listener;
                if (data != null && l != null) {
                    l.messageReceived(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void connectToServer() {
        running = true;
        Thread thread = new Thread(this::run, "faye-client " + channel);
        thread.setDaemon(true);
        thread.start();
    }

    public void unsubscribeFromChannel() {
        send("/meta/unsubscribe", "subscription", channel);
    }

    public void disconnectFromServer() {
        running = false;
        send("/meta/disconnect");
        clientId = null;
        post(() -> {
            FayeListener l = listener;
            if (l != null) {
                l.disconnectedFromServer();
            }
        });
    }

    private void run() {
        try {
            JSONObject hello = send("/meta/handshake", "version", "1.0",
                    "supportedConnectionTypes", new JSONArray().put("long-polling")).getJSONObject(0);
            clientId = hello.getString("clientId");
            post(() -> {
                FayeListener l = listener;
                if (l != null) {
                    l.connectedToServer();
                }
            });
            send("/meta/subscribe", "subscription", channel, "ext", payload == null ? new JSONObject() : payload);
            post(() -> {
                FayeListener l = listener;
                if (l != null) {
                    l.subscribedToChannel(channel);
                }
            });
            while (running) {
                JSONArray answer = send("/meta/connect", "connectionType", "long-polling");
                JSONArray messages = new JSONArray();
                for (int i = 0; i < answer.length(); i++) {
                    if (channel.equals(answer.getJSONObject(i).optString("channel"))) {
                        messages.put(answer.getJSONObject(i));
                    }
                }
                if (messages.length() > 0 && running) {
                    String text = messages.toString();
                    post(() -> onMessage(text));
                }
            }
        } catch (Exception e) {
            running = false;
        }
    }

    private void post(Runnable r) {
        if (handler != null) {
            handler.post(r);
        }
    }

    /** One Bayeux message to the server; its answer, the array of messages it sends back. */
    private JSONArray send(String metaChannel, Object... fields) {
        try {
            JSONObject message = new JSONObject().put("channel", metaChannel);
            if (clientId != null) {
                message.put("clientId", clientId);
            }
            for (int i = 0; i < fields.length; i += 2) {
                message.put((String) fields[i], fields[i + 1]);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(new JSONArray().put(message).toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            if (metaChannel.equals("/meta/connect") || metaChannel.equals("/meta/handshake")) {
                throw new IllegalStateException(e);
            }
            return new JSONArray();
        }
    }
}
