/*
 * Base for the channel tests. Before each test it clears the static instance field of each listed
 * singleton by reflection, resets XiaomiApplication's flags, starts a new strategy server and
 * activity, and gives the host a full set of ad ids; after each test it stops the server.
 * Subclasses change configuration through param, drain the main looper with idle, read analytics
 * through events and find views by resource name. startAds and fetchStrategy wait for the
 * background strategy request to end.
 */
package com.welretia.sdk.channel.xiaomi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.welretia.sdk.SDKParams;
import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.channel.xiaomi.ad.XiaomiAd;
import com.welretia.sdk.channel.xiaomi.utils.AdsFilling;
import com.welretia.sdk.plugin.WelretiaAnalytics;
import com.welretia.sdk.server.AdStrategyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Plays the host for each test: a new activity, the host's configuration and a strategy server. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
    /**
     * Accumulates across param calls within one test, so each host.init sees every key set so far.
     */
    protected final Map<String, String> params = new HashMap<>();
    protected WelretiaSDK host;
    protected Activity activity;
    protected AdStrategyServer strategyServer;

    @Before
    public void startHost() throws Exception {
        // Clears each named class's static instance field so state from an earlier test is not
        // carried into this one.
        for (String singleton : new String[]{"com.welretia.sdk.WelretiaSDK", "com.welretia.sdk.plugin.WelretiaAnalytics",
                "com.xiaomi.gamecenter.sdk.MiCommplatform", "com.welretia.sdk.channel.xiaomi.XiaomiSDK",
                "com.welretia.sdk.channel.xiaomi.ad.XiaomiADSDK", "com.welretia.sdk.channel.xiaomi.ad.XiaomiTemplateAd",
                "com.welretia.sdk.channel.xiaomi.ad.XiaomiFeedAd", "com.welretia.sdk.channel.xiaomi.utils.AdsFilling"}) {
            setStatic(singleton, "instance", null);
        }
        // Set to true, not cleared, so template ads start out ready in every test.
        setStatic("com.welretia.sdk.channel.xiaomi.ad.XiaomiTemplateAd", "templateAdReady", true);
        XiaomiApplication.initSuccess = false;
        XiaomiApplication.canCallback = false;
        host = WelretiaSDK.getInstance();
        strategyServer = new AdStrategyServer();
        // Each test gets its own server URL; the ad code reads this property when it fetches
        // strategy.
        System.setProperty("welretia.xiaomi.strategyUrl", strategyServer.urlTemplate());
        activity = Robolectric.setupActivity(Activity.class);
        // Ad ids equal the lowercased slot name, e.g. XIAOMI_BANNER_ID = banner; tests clear a
        // slot by setting its id to an empty string.
        for (String ad : new String[]{"BANNER", "INTERSTITIAL", "VIDEO", "SPLASH", "TEMPLATE_INTERSTITIAL",
                "TEMPLATE_BANNER", "FEED_NONCOVERED_INTERSTITIAL", "FEED_TOUCHBYMISTAKE_INTERSTITIAL"}) {
            params.put("XIAOMI_" + ad + "_ID", ad.toLowerCase());
        }
        // Besides setting the app id, this performs the test's first host.init.
        param("XIAOMI_APP_ID", "2882303761500000001");
    }

    @After
    public void stopStrategyServer() {
        strategyServer.stop();
    }

    private static void setStatic(String type, String name, Object value) throws Exception {
        Field field = Class.forName(type).getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Sets one SDK param and hands the host's configuration anew. */
    protected void param(String key, String value) {
        params.put(key, value);
        Bundle metaData = new Bundle();
        // app-1 is the app id that fetchStrategy serves strategy for.
        metaData.putString("WELRETIA_APP_ID", "app-1");
        metaData.putString("XIAOMI_APP_ID", "2882303761500000001");
        metaData.putString("XIAOMI_APP_KEY", "5410000000001");
        host.init(activity.getApplication(), metaData, new SDKParams(params));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the analytics singleton's own events field, so entries added later show up in the
     * same list.
     */
    protected static List<String> events() {
        return WelretiaAnalytics.getInstance().events;
    }

    protected ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    protected <T extends View> T view(View root, String id) {
        // Resolves the id by name in the activity's package at run time, so tests can refer to
        // layout ids as strings.
        return root.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /** The host creates the ads and its init runs; then the strategy request ends. */
    protected XiaomiAd startAds() throws InterruptedException {
        XiaomiAd ads = new XiaomiAd(activity);
        // Lets the ad init posted to the main looper run before awaitStrategy waits for the
        // request thread.
        idle();
        awaitStrategy();
        return ads;
    }

    /** After ad init, as on a device: the server's strategy changes and the plug-in fetches it again. */
    protected void fetchStrategy(int bannerType, int interstitialType, int highFrequency, int frequency)
            throws InterruptedException {
        // Status and new status are both 1, which AdsFillingTest shows is needed for the values to
        // be applied.
        strategyServer.setStrategy("app-1", 1, 1, bannerType, interstitialType, highFrequency, frequency);
        // Starts a new fetch on the existing AdsFilling singleton.
        AdsFilling.getInstance().getAdsFillingData();
        awaitStrategy();
    }

    /**
     * Joins every live thread whose name starts with Thread-, the default name of an unnamed
     * java.lang.Thread, for at most 10 s each; unrelated unnamed threads are waited on too.
     */
    protected static void awaitStrategy() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Thread-")) {
                thread.join(10000);
            }
        }
    }
}
