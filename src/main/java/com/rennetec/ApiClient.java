/*
 * Holds one OkHttpClient and a fixed server address; each connect call opens a new WebSocket to
 * that address and delivers its events to the given listener.
 */
package com.rennetec;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Opens WebSocket connections to the library's ad server, where DoubleDuckAd asks for its tag.
 */
public class ApiClient {
    private final OkHttpClient client = new OkHttpClient();
    private final String serverUrl;

    /** serverUrl is the server's ws:// or wss:// address. */
    public ApiClient(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public WebSocket connect(WebSocketListener listener) {
        // Request.Builder.url throws IllegalArgumentException for an address it can't parse, and
        // it does so at connect time, not in the constructor.
        return client.newWebSocket(new Request.Builder().url(serverUrl).build(), listener);
    }
}
