package com.welretia.sdk.channel.xiaomi.ad;

import android.app.Activity;

import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.IExtraAds;

public class XiaomiExtraAd implements IExtraAds {

    public XiaomiExtraAd(Activity activity) {

    }

    public void extraAdsOne() {

    }

    public void extraAdsTwo(float width,float height) {
        WelretiaSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                XiaomiADSDK.getInstance().showNonCoveredInterstitialAds(width,height);
            }
        });
    }

    public void extraAdsThree() {
        WelretiaSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                XiaomiADSDK.getInstance().showTouchByMistakeInterstitialAds();
            }
        });
    }

    public void extraAdsFour() {

    }

    public void extraAdsFive() {

    }

    public void extraDestroyAds(int type) {
        WelretiaSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                XiaomiADSDK.getInstance().destroyAd(type);
            }
        });
    }

}
