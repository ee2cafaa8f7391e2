/*
 * Checks AdsFilling's strategy fetch against the base's strategy server and a one-off HTTP server,
 * plus this package's Utils helpers: JSON-to-map conversion, reading the channel from the APK, the
 * version name, a list of 1 to 10 and blank-string checks.
 */
package com.welretia.sdk.channel.xiaomi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.welretia.sdk.channel.xiaomi.HostTestBase;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AdsFillingTest extends HostTestBase {

    /**
     * Starts a fetch, waits for its thread, then returns the four applied values as
     * banner,interstitial,frequency type,frequency number, e.g. 1,1,1,30.
     */
    private static String fetch() throws InterruptedException {
        AdsFilling filling = AdsFilling.getInstance();
        filling.getAdsFillingData();
        awaitStrategy();
        return filling.getBannerType() + "," + filling.getInterstitialType() + ","
                + filling.getFrequencyType() + "," + filling.getFrequencyNum();
    }

    @Test
    public void strategyAppliesOnlyWhenStatusAndNewStatusAreOn() throws Exception {
        strategyServer.setStrategy("app-1", 1, 1, 1, 1, 1, 30);
        assertEquals("1,1,1,30", fetch());
        // Each of the next two strategies turns off status or new status, and the values from the
        // first fetch stay.
        strategyServer.setStrategy("app-1", 0, 1, 0, 0, 0, 0);
        assertEquals("1,1,1,30", fetch());
        strategyServer.setStrategy("app-1", 1, 0, 0, 0, 0, 0);
        assertEquals("1,1,1,30", fetch());
    }

    @Test
    public void strategyWithAMessageOtherThanOkIsNotApplied() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Answers every path with status and new status on but message fail, so the message alone
        // keeps the values at their 0 defaults.
        server.createContext("/", exchange -> {
            byte[] body = ("{\"message\":\"fail\",\"status\":1,\"data\":{\"new_status\":1,\"banner_type\":1,"
                    + "\"interstitial_type\":1,\"high_frequency\":1,\"frequency\":30}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Replaces the URL the base set, pointing the fetch at this server on the port the system
        // picked for port 0.
        System.setProperty("welretia.xiaomi.strategyUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/?a=%s&c=%s&v=%s");
        try {
            assertEquals("0,0,0,0", fetch());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void jsonToMapReadsObjectsAndArraysAndRejectsBadInput() {
        Map<String, Object> inner = new HashMap<>();
        inner.put("0", "1");
        inner.put("1", "x");
        Map<String, Object> expected = new HashMap<>();
        expected.put("a", "1");
        expected.put("b", inner);
        // Numbers become strings and arrays become maps keyed by index, so [1, "x"] reads as {0=1,
        // 1=x}.
        assertEquals(expected, Utils.jsonToMap(" {\"a\": 1, \"b\": [1, \"x\"]} "));
        // A top-level array becomes a map keyed by index too.
        assertEquals(Map.of("0", expected), Utils.jsonToMap("[{\"a\": 1, \"b\": [1, \"x\"]}]"));
        // Text that is not JSON gives an empty map, while truncated JSON gives null.
        assertTrue(Utils.jsonToMap("plain text").isEmpty());
        assertNull(Utils.jsonToMap("{\"a\":"));
    }

    @Test
    public void channelIsReadFromTheApkOrDefaults() throws Exception {
        // With no channel entry in the APK, the result is WelreTia.
        assertEquals("WelreTia", Utils.getChannelFromMeta(activity));
        File apk = File.createTempFile("app", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // An empty META-INF/channel_abc_x entry yields channel abc_x, the text after channel_.
            zip.putNextEntry(new ZipEntry("META-INF/channel_abc_x"));
        }
        // Points the app's sourceDir at the temp APK so it is the file read.
        activity.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("abc_x", Utils.getChannelFromMeta(activity));
    }

    @Test
    public void versionRandomNumbersAndEmptyStrings() throws Exception {
        assertEquals("1.0.1", Utils.getVersionName(activity));
        List<Integer> numbers = Utils.getRandomNum1to10();
        assertEquals(10, numbers.size());
        // Ten values that contain all of 1 to 10 means each number appears exactly once.
        assertTrue(numbers.containsAll(List.of(1, 2, 3, 4, 5, 6, 7, 8, 9, 10)));
        // A blank string counts as empty, as null does.
        assertTrue(Utils.isEmpty(null) && Utils.isEmpty(" "));
        assertFalse(Utils.isEmpty("a"));
    }
}
