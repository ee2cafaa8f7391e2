/* Stand-in for the Welretia ad strategy server (not reachable from here). */
package com.welretia.sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers the strategy GET on this machine's loopback with the strategy stored for the asked
 * app_udid; an app it does not know gets a message other than "ok".
 */
public class AdStrategyServer {
    private final HttpServer server;
    private final Map<String, String> strategies = new ConcurrentHashMap<>();

    public AdStrategyServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/cbc/API/get_game_ad_tactics.php", this::answer);
        server.start();
    }

    /** The URL template, with the app id, channel and version slots, for the strategy setting. */
    public String urlTemplate() {
        return "http://127.0.0.1:" + server.getAddress().getPort()
                + "/cbc/API/get_game_ad_tactics.php?action=ad_tactics&app_udid=%s&channel_id=%s&review_version=%s";
    }

    /** status: the app's ads on (1) or off; newStatus: its strategy on (1) or off. */
    public void setStrategy(String appId, int status, int newStatus, int bannerType, int interstitialType,
                            int highFrequency, int frequency) {
        strategies.put(appId, String.format("{\"message\":\"ok\",\"status\":%d,\"data\":{\"new_status\":%d,"
                        + "\"banner_type\":%d,\"interstitial_type\":%d,\"high_frequency\":%d,\"frequency\":%d}}",
                status, newStatus, bannerType, interstitialType, highFrequency, frequency));
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String appId = null;
        for (String pair : exchange.getRequestURI().getQuery().split("&")) {
            if (pair.startsWith("app_udid=")) {
                appId = pair.substring("app_udid=".length());
            }
        }
        String strategy = appId == null ? null : strategies.get(appId);
        byte[] body = (strategy != null ? strategy : "{\"message\":\"unknown app\",\"status\":0}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
