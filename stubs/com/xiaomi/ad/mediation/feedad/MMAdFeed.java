/* Stand-in for Xiaomi's ad SDK (an ad service; not served by any registry). */
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Fills a video ad, or the ad that a test's own call set for the next load. */
public class MMAdFeed {
    private static MMFeedAd nextAd;
    private final String posId;

    public MMAdFeed(Context context, String posId) {
        this.posId = posId;
    }

    public static void setNextAd(MMFeedAd ad) {
        nextAd = ad;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, FeedAdListener listener) {
        MMAdError error = MiMoNewSdk.loadError(posId);
        if (error != null) {
            listener.onFeedAdLoadError(error);
            return;
        }
        MMFeedAd ad = nextAd != null ? nextAd
                : new MMFeedAd("Feed ad", "A video ad", MMFeedAd.PATTERN_VIDEO, null, new ArrayList<>());
        nextAd = null;
        listener.onFeedAdLoaded(Collections.singletonList(ad));
    }

    public interface FeedAdListener {
        void onFeedAdLoaded(List<MMFeedAd> ads);

        void onFeedAdLoadError(MMAdError error);
    }
}
