/*
 * Exercises the ad side through XiaomiAd and XiaomiExtraAd after HostTestBase's startAds: the
 * splash preload and its deferred analytics, banners and interstitials with their thirty-second
 * rest, rewarded video, template ads chosen by strategy, the feed interstitials and their layouts,
 * and releasing ads on destroy. MiMoNewSdk.failNextLoad and MMAdFeed.setNextAd decide what the
 * next load returns, events() records the analytics names, and content() holds every ad view added
 * to the activity. Timed behavior is driven by advancing the paused main looper rather than by
 * sleeping.
 */
package com.welretia.sdk.channel.xiaomi.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.welretia.sdk.IAdsListener;
import com.welretia.sdk.channel.splash.Utils;
import com.welretia.sdk.channel.xiaomi.HostTestBase;
import com.welretia.sdk.channel.xiaomi.XiaomiUser;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class XiaomiAdTest extends HostTestBase {
    /**
     * Constructed with null; the tests show its feed ads still land in the activity given to the
     * test's XiaomiAd.
     */
    private final XiaomiExtraAd extraAds = new XiaomiExtraAd(null);

    private View lastAdded() {
        // Index -1 when content is empty, for which getChildAt returns null.
        return content().getChildAt(content().getChildCount() - 1);
    }

    /**
     * Advances the paused main looper's clock by the given seconds, running anything posted with a
     * delay inside that span.
     */
    private static void waitSeconds(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static MotionEvent down() {
        // A bare ACTION_DOWN at (0, 0), used to probe which views consume touches.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
    }

    @Test
    public void adInitPreloadsAndReportsTheSplashOnce() throws Exception {
        param("XIAOMI_PERSONALIZED_AD_ENABLED", "true");
        Utils.initPreferences(activity);
        // All three flags start true; the test later expects every one of them cleared after the
        // splash events are sent.
        for (String flag : new String[]{"xiaoMiADInit", "show", "click"}) {
            Utils.writePreferences(flag, true);
        }
        startAds();
        // The splash container is the view ad init adds to content.
        assertEquals("containerfram", activity.getResources().getResourceEntryName(lastAdded().getId()));
        assertTrue(MiMoNewSdk.isPersonalizedAdEnabled());
        // The splash events appear only after three seconds of looper time, not at init.
        assertTrue(events().isEmpty());
        waitSeconds(3);
        assertEquals(List.of("开屏-展示", "开屏-点击"), events());
        assertFalse(Utils.readPreferences("xiaoMiADInit") || Utils.readPreferences("show") || Utils.readPreferences("click"));
    }

    @Test
    public void failedAdSdkInitAndAnEmptyFeedIdShowNoAd() throws Exception {
        // With the feed id empty and the app id empty, ad SDK init fails and none of the calls
        // below adds a view or an event.
        param("XIAOMI_FEED_NONCOVERED_INTERSTITIAL_ID", "");
        param("XIAOMI_APP_ID", "");
        XiaomiAd ads = startAds();
        extraAds.extraDestroyAds(3);
        ads.interstitialAd();
        ads.rewardedVideoAd(null);
        extraAds.extraAdsTwo(0, 0);
        idle();
        assertEquals(0, content().getChildCount());
        assertTrue(events().isEmpty());
    }

    @Test
    public void bannerShowsAtTheBottomAndRestsThirtySecondsAfterItsDismiss() throws Exception {
        XiaomiAd ads = startAds();
        ads.bannerAd();
        idle();
        ViewGroup banner = (ViewGroup) lastAdded();
        // The banner frame sits at the bottom, centered horizontally.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(List.of("横幅-展示"), events());
        // Clicking the banner's first child dismisses it, and the bannerAd that follows within the
        // rest shows nothing.
        banner.getChildAt(0).performClick();
        ads.bannerAd();
        idle();
        assertEquals(0, banner.getChildCount());
        // After 30 s of looper time the same frame is filled again with one child.
        waitSeconds(30);
        ads.bannerAd();
        idle();
        assertEquals(1, banner.getChildCount());
        assertEquals(List.of("横幅-展示", "横幅-展示"), events());
    }

    @Test
    public void emptyBannerIdShowsOneTemplateAdThatCloseAndDestroyRelease() throws Exception {
        // A template ad requested before ad init shows only a toast.
        XiaomiTemplateAd.getInstance().showTemplateAd(null, "template_banner");
        idle();
        assertEquals("视频缓存失败,请稍后尝试", ShadowToast.getTextOfLatestToast());
        // An empty banner id sends bannerAd down the template path.
        param("XIAOMI_BANNER_ID", "");
        XiaomiAd ads = startAds();
        ads.bannerAd();
        idle();
        ViewGroup first = (ViewGroup) lastAdded();
        ads.bannerAd();
        idle();
        ViewGroup template = (ViewGroup) lastAdded();
        // Both calls leave a single content child, so first and template are the same frame; it
        // holds one view, yet two show events are recorded.
        assertEquals(1, content().getChildCount());
        assertEquals(1, first.getChildCount());
        assertEquals("template_frame", activity.getResources().getResourceEntryName(template.getId()));
        assertEquals(List.of("原生模版-展示", "原生模版-展示"), events());
        // Child 1 acts as the close control and detaches the frame from content.
        template.getChildAt(1).performClick();
        assertNull(template.getParent());
        extraAds.extraDestroyAds(2);
        idle();
        assertEquals(1, template.getChildCount());
    }

    @Test
    public void interstitialRestsThirtySecondsAfterCloseThenLoadsAndShows() throws Exception {
        XiaomiAd ads = startAds();
        ads.interstitialAd();
        // Called straight after the first show, this one adds no event.
        ads.interstitialAd();
        idle();
        assertEquals(List.of("插屏-展示"), events());
        waitSeconds(30);
        ads.interstitialAd();
        idle();
        // The toast is asserted together with a second show event, so this call both showed the
        // toast and showed the ad.
        assertEquals("广告未加载完成，重新加载广告", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("插屏-展示", "插屏-展示"), events());
    }

    @Test
    public void videoNotLoadedToastsThenPlaysThroughAndReloads() throws Exception {
        // The first video load fails, so the first rewardedVideoAd only shows a toast and leaves
        // the listener uncalled.
        MiMoNewSdk.failNextLoad("video");
        XiaomiAd ads = startAds();
        List<String> calls = new ArrayList<>();
        IAdsListener listener = new IAdsListener() {
            @Override
            public void onAdsLoaded() {
                calls.add("loaded");
            }

            @Override
            public void onAdsComplete() {
                calls.add("complete");
            }
        };
        ads.rewardedVideoAd(listener);
        idle();
        assertEquals("视频未缓存,请稍后尝试", ShadowToast.getTextOfLatestToast());
        assertTrue(calls.isEmpty());
        ads.rewardedVideoAd(listener);
        // The second call runs without idle; complete comes before loaded because the reload
        // follows playback.
        assertEquals(List.of("complete", "loaded"), calls);
        assertEquals(List.of("激励-展示", "激励-完整播放"), events());
    }

    @Test
    public void strategyTypeOneShowsTemplatesAndFallsBackWhenTheyFail() throws Exception {
        // Runs before startAds; banner type 1 and interstitial type 1 make both calls show
        // template ads.
        fetchStrategy(1, 1, 0, 0);
        XiaomiAd ads = startAds();
        ads.bannerAd();
        ads.interstitialAd();
        idle();
        assertEquals(List.of("原生模版-展示", "原生模版-展示"), events());
        // One failed template_banner load is followed by a banner and an interstitial show event,
        // both from the non-template paths.
        MiMoNewSdk.failNextLoad("template_banner");
        ads.bannerAd();
        ads.interstitialAd();
        idle();
        assertEquals(List.of("原生模版-展示", "原生模版-展示", "横幅-展示", "插屏-展示"), events());
    }

    @Test
    public void nonCoveredInterstitialIsAFeedAdOnTheLowerPartOfTheScreen() throws Exception {
        startAds();
        extraAds.extraAdsTwo(0, 0);
        // Two calls add two feed views, each with its own show event.
        extraAds.extraAdsTwo(0, 0);
        idle();
        View feed = lastAdded();
        assertEquals(2, content().getChildCount());
        FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) feed.getLayoutParams();
        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        assertEquals(Gravity.BOTTOM, layout.gravity);
        // Integer division rounds down, e.g. a 1920 px display gives 1920 * 45 / 100 = 864.
        assertEquals(screenHeight * 45 / 100, layout.height);
        assertEquals(List.of("原生自渲染-展示", "原生自渲染-展示"), events());
        // Closing detaches the feed from content.
        view(feed, "view_ad_close").performClick();
        assertNull(feed.getParent());
    }

    @Test
    public void feedAdPatternTypesShowTheirOwnViews() throws Exception {
        startAds();
        File png = File.createTempFile("large", ".png");
        png.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Only the first image is a PNG written by this test, which Glide can decode for the
        // large-image pattern.
        List<MMAdImage> images = List.of(new MMAdImage(Uri.fromFile(png).toString()), new MMAdImage("file:///2.png"), new MMAdImage("file:///3.png"));
        // shown[i] is the view expected visible for patterns[i].
        String[] shown = {"view_large_image", "view_icon", "composImg1", "view_video_container"};
        int[] patterns = {1, 2, 3, 5};
        for (int i = 0; i < patterns.length; i++) {
            MMAdFeed.setNextAd(new MMFeedAd("title " + i, "text", patterns[i], null, images));
            extraAds.extraAdsTwo(0, 0);
            idle();
            View feed = lastAdded();
            assertEquals("title " + i, ((TextView) view(feed, "view_title")).getText().toString());
            if (patterns[i] == 1) {
                View decor = activity.getWindow().getDecorView();
                // Gives the decor a 1080x1920 layout so the image view has a size, which Glide
                // needs before it loads.
                decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                decor.layout(0, 0, 1080, 1920);
                ImageView large = view(feed, "view_large_image");
                // Polls up to 100 times at 50 ms, about 5 s, idling each time so Glide's result
                // posted to the main thread gets applied.
                for (int wait = 0; wait < 100 && !(large.getDrawable() instanceof GlideBitmapDrawable); wait++) {
                    Thread.sleep(50);
                    idle();
                }
                assertTrue(large.getDrawable() instanceof GlideBitmapDrawable);
            }
            for (String id : shown) {
                // && binds tighter than ||, so expected is true for shown[i], and also for
                // view_icon when the pattern is 3.
                boolean expected = id.equals(shown[i]) || patterns[i] == 3 && id.equals("view_icon");
                assertEquals(id + " of pattern " + patterns[i], expected, view(feed, id).getVisibility() == View.VISIBLE);
            }
        }
        // Pattern 1 with an empty image list shows a toast instead of an image.
        MMAdFeed.setNextAd(new MMFeedAd("no image", "text", 1, null, new ArrayList<>()));
        extraAds.extraAdsTwo(0, 0);
        idle();
        assertEquals("图片url为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void touchByMistakeFollowsTheStrategyFrequency() throws Exception {
        startAds();
        // High frequency 0 with frequency 100.
        fetchStrategy(0, 0, 0, 100);
        extraAds.extraAdsThree();
        idle();
        View ad = lastAdded();
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) ad).getOrientation());
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) ad.getLayoutParams()).gravity);
        assertEquals(List.of("原生自渲染-展示"), events());
        // With high frequency 0 the top area does not consume the touch, and the close button's
        // click closes the ad.
        assertFalse(view(ad, "view_top").dispatchTouchEvent(down()));
        view(ad, "view_ad_close").dispatchTouchEvent(down());
        assertTrue(view(ad, "view_ad_close").performClick());
        assertNull(ad.getParent());

        fetchStrategy(0, 0, 1, 100);
        extraAds.extraAdsThree();
        idle();
        ad = lastAdded();
        // With high frequency 1 the bottom area consumes the touch, and the close click returns
        // false, leaving the ad on screen.
        assertTrue(view(ad, "view_bottom").dispatchTouchEvent(down()));
        view(ad, "view_ad_close").dispatchTouchEvent(down());
        assertFalse(view(ad, "view_ad_close").performClick());
        assertEquals(ad, lastAdded());
    }

    @Test
    @Config(qualifiers = "land")
    public void touchByMistakeInLandscapeUsesTheLandscapeLayout() throws Exception {
        startAds();
        extraAds.extraAdsThree();
        idle();
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) lastAdded()).getOrientation());
    }

    @Test
    public void destroyAdsReleasesEachType() throws Exception {
        XiaomiAd ads = startAds();
        ads.bannerAd();
        extraAds.extraAdsTwo(0, 0);
        idle();
        ViewGroup banner = (ViewGroup) content().getChildAt(0);
        View feed = lastAdded();
        // Types 0 to 3 in turn; together they empty the banner frame and detach the feed.
        for (int type = 0; type < 4; type++) {
            extraAds.extraDestroyAds(type);
        }
        idle();
        assertEquals(0, banner.getChildCount());
        assertNull(feed.getParent());
        ads.bannerAd();
        ads.interstitialAd();
        idle();
        // The banner and interstitial still show after the destroy calls.
        assertEquals(List.of("横幅-展示", "原生自渲染-展示", "横幅-展示", "插屏-展示"), events());
    }

    @Test
    public void activityDestroyReachesTheGameCenterAndReleasesTheAds() throws Exception {
        // Channel init runs before ad init, so the game-center destroy flag can be checked at the
        // end.
        new XiaomiUser(activity);
        XiaomiAd ads = startAds();
        ads.bannerAd();
        extraAds.extraAdsTwo(0, 0);
        idle();
        ViewGroup banner = (ViewGroup) content().getChildAt(0);
        View cta = view(lastAdded(), "view_ad_cta");
        cta.performClick();
        host.onDestroy();
        // The click before onDestroy is recorded and this one is not: the events hold a single
        // feed click.
        cta.performClick();
        assertTrue(MiCommplatform.getInstance().isMainActivityDestroyed());
        assertEquals(0, banner.getChildCount());
        assertEquals(List.of("横幅-展示", "原生自渲染-展示", "原生自渲染-点击"), events());
    }
}
