/* Stand-in for Xiaomi's ad SDK (an ad service; not served by any registry). */
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

import java.util.HashSet;
import java.util.Set;

/** Init succeeds for an app id; every load fills one ad unless a test's own call made it fail. */
public class MiMoNewSdk {
    private static final Set<String> failingPositions = new HashSet<>();
    private static boolean personalizedAdEnabled;

    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config,
                            IMediationConfigInitListener listener) {
        if (appId == null || appId.isEmpty()) {
            listener.onFailed(-1);
        } else {
            listener.onSuccess();
        }
    }

    public static void setPersonalizedAdEnabled(boolean enabled) {
        personalizedAdEnabled = enabled;
    }

    public static boolean isPersonalizedAdEnabled() {
        return personalizedAdEnabled;
    }

    /** The next load of this ad position answers with an error. */
    public static void failNextLoad(String posId) {
        failingPositions.add(posId);
    }

    /** The error of a load of this ad position, or null when it fills. */
    public static MMAdError loadError(String posId) {
        return failingPositions.remove(posId) ? new MMAdError(-300, "no ad fill") : null;
    }
}
