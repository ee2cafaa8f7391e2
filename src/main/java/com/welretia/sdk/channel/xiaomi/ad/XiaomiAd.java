package com.welretia.sdk.channel.xiaomi.ad;

import android.app.Activity;

import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.IAds;
import com.welretia.sdk.IAdsListener;

public class XiaomiAd implements IAds {

    public XiaomiAd(Activity activity) {
        XiaomiADSDK.getInstance().initSDK(activity,WelretiaSDK.getInstance().getSDKParams());
    }

    @Override
    public void bannerAd() {
        WelretiaSDK.getInstance().runOnMainThread(()->XiaomiADSDK.getInstance().showBanner());
    }

    @Override
    public void rewardedVideoAd(IAdsListener listener) {
        XiaomiADSDK.getInstance().showVideo(listener);
    }

    @Override
    public void interstitialAd() {
        WelretiaSDK.getInstance().runOnMainThread(()->XiaomiADSDK.getInstance().showInterstitial());
    }
}
