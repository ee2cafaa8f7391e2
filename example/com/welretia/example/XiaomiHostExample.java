/*
 * Drives the Xiaomi channel plug-in end to end inside a Robolectric test, the way a host app
 * would. It starts a local strategy server, points a system property at it and hands the host
 * singleton its meta-data and SDK params. It then constructs the application, user, pay and ad
 * classes and calls each job once. Between jobs, step records how many host callbacks exist, and
 * report drains the main looper before printing whether a callback arrived and how the activity's
 * content views changed. The final exit call is expected never to return.
 */
package com.welretia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.welretia.sdk.IAds;
import com.welretia.sdk.IAdsListener;
import com.welretia.sdk.IApplicationListener;
import com.welretia.sdk.IExtraAds;
import com.welretia.sdk.IPay;
import com.welretia.sdk.IUser;
import com.welretia.sdk.PayParams;
import com.welretia.sdk.SDKParams;
import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.channel.xiaomi.XiaomiApplication;
import com.welretia.sdk.channel.xiaomi.XiaomiPay;
import com.welretia.sdk.channel.xiaomi.XiaomiUser;
import com.welretia.sdk.channel.xiaomi.ad.XiaomiAd;
import com.welretia.sdk.channel.xiaomi.ad.XiaomiExtraAd;
import com.welretia.sdk.server.AdStrategyServer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the Welretia host under Robolectric: gives the host stand-in its configuration, creates
 * the plug-in's classes as the host does and runs every job in turn, printing what came back.
 * The exit job's confirm ends this JVM with status 0.
 */
@RunWith(RobolectricTestRunner.class)
public class XiaomiHostExample {
    /**
     * The host singleton collects each callback the plug-in makes into its callbacks list; step
     * and report compare that list's size.
     */
    private final WelretiaSDK host = WelretiaSDK.getInstance();
    private Activity activity;
    /**
     * Size of host.callbacks when the current step began.
     */
    private int callbacks;
    /**
     * Content children seen at the previous report, and each one's child count at that time, so
     * the next report can print additions, removals and changes.
     */
    private List<View> contentViews = new ArrayList<>();
    private Map<View, Integer> childCounts = new HashMap<>();

    @Test
    public void runEveryJob() throws Exception {
        AdStrategyServer strategyServer = new AdStrategyServer();
        // Arguments follow HostTestBase.fetchStrategy: app id, status and new status both on,
        // banner and interstitial types 0, high frequency 0 and frequency 5.
        strategyServer.setStrategy("welretia-demo", 1, 1, 0, 0, 0, 5);
        // Set before any ad class is constructed, because ad init requests the strategy from this
        // URL.
        System.setProperty("welretia.xiaomi.strategyUrl", strategyServer.urlTemplate());

        activity = Robolectric.setupActivity(Activity.class);
        Bundle metaData = new Bundle();
        // Matches the app id the strategy server was given above.
        metaData.putString("WELRETIA_APP_ID", "welretia-demo");
        metaData.putString("XIAOMI_APP_ID", "2882303761500000001");
        metaData.putString("XIAOMI_APP_KEY", "5410000000001");
        Map<String, String> params = new HashMap<>();
        params.put("XIAOMI_APP_ID", "2882303761500000001");
        // Gives every ad slot an id of the form XIAOMI_<slot>_ID = demo-<slot>, e.g.
        // XIAOMI_BANNER_ID = demo-banner.
        for (String ad : new String[]{"BANNER", "INTERSTITIAL", "VIDEO", "SPLASH", "TEMPLATE_INTERSTITIAL",
                "TEMPLATE_BANNER", "FEED_NONCOVERED_INTERSTITIAL", "FEED_TOUCHBYMISTAKE_INTERSTITIAL"}) {
            params.put("XIAOMI_" + ad + "_ID", "demo-" + ad.toLowerCase());
        }
        params.put("XIAOMI_IS_HORIZONTAL", "false");
        params.put("XIAOMI_PERSONALIZED_AD_ENABLED", "true");
        // Runs first, so every plug-in class below is constructed after the host holds its
        // configuration.
        host.init(activity.getApplication(), metaData, new SDKParams(params));

        step("application init");
        IApplicationListener application = new XiaomiApplication();
        application.onProxyCreate();
        report();
        step("channel init");
        IUser user = new XiaomiUser(activity);
        IPay pay = new XiaomiPay(activity);
        report();
        step("ad init");
        IAds ads = new XiaomiAd(activity);
        IExtraAds extraAds = new XiaomiExtraAd(activity);
        report();
        step("login");
        user.login();
        report();
        step("pay 6 (the billing stand-in answers unpaid)");
        // Product id, product name, price "6" as a string, and the game's order id cp-order-1.
        pay.pay(new PayParams("gold_60", "60 gold", "6", 1, "cp-order-1"));
        report();
        step("banner");
        ads.bannerAd();
        report();
        step("interstitial");
        ads.interstitialAd();
        report();
        step("rewarded video");
        // Lines tagged [game] show what the game would receive through this listener.
        ads.rewardedVideoAd(new IAdsListener() {
            @Override
            public void onAdsLoaded() {
                System.out.println("[game] rewarded video loaded");
            }

            @Override
            public void onAdsComplete() {
                System.out.println("[game] rewarded video complete: reward the player");
            }
        });
        report();
        step("non-covered interstitial");
        extraAds.extraAdsTwo(0, 0);
        report();
        step("touch-by-mistake interstitial");
        extraAds.extraAdsThree();
        report();
        step("destroy the feed ad");
        extraAds.extraDestroyAds(3);
        report();
        step("activity destroy");
        // Goes through the host; the printed line after report shows whether the game center saw
        // the activity's destroy.
        host.onDestroy();
        report();
        System.out.println("   game-center onMainActivityDestory: " + MiCommplatform.getInstance().isMainActivityDestroyed());
        step("exit: the dialog's confirm ends the process with status 0");
        // Reaching the next line means exit returned instead of ending the JVM, which fails the
        // run.
        user.exit();
        throw new AssertionError("exit did not end the process");
    }

    /**
     * Marks the start of a job: prints its name and snapshots the callback count that report
     * compares against.
     */
    private void step(String name) {
        System.out.println("== " + name);
        callbacks = host.callbacks.size();
    }

    /**
     * Runs queued main-looper work, then prints a note when no host callback arrived and diffs the
     * content frame's children against the previous report.
     */
    private void report() {
        // Plug-in work posted to the main looper runs only when the looper is idled, so this must
        // come before counting callbacks or reading views.
        shadowOf(Looper.getMainLooper()).idle();
        // Equal sizes mean the job produced no new callback; new callbacks are not printed one by
        // one.
        if (host.callbacks.size() == callbacks) {
            System.out.println("   no host callback");
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            View view = content.getChildAt(i);
            views.add(view);
            // A view that is not a ViewGroup counts as holding 0 views.
            int children = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() : 0;
            if (!contentViews.contains(view)) {
                System.out.println("   content view: added " + describe(view) + " with " + children + " views");
            } else if (childCounts.get(view) != children) {
                System.out.println("   content view: " + describe(view) + " now holds " + children + " views");
            }
            childCounts.put(view, children);
        }
        // Views from the previous report that are no longer children were removed during this job.
        for (View view : contentViews) {
            if (!views.contains(view)) {
                System.out.println("   content view: removed " + describe(view));
            }
        }
        // Only contentViews is replaced; childCounts keeps entries for removed views.
        contentViews = views;
    }

    /**
     * Names a view by its resource entry name, or by its class name when it has no id, e.g. an
     * unnamed FrameLayout prints FrameLayout.
     */
    private String describe(View view) {
        return view.getId() == View.NO_ID ? view.getClass().getSimpleName()
                : activity.getResources().getResourceEntryName(view.getId());
    }
}
