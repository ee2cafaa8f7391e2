/* Stand-in for the Welretia core SDK, the host that loads this plug-in (not served by any registry). */
package com.welretia.sdk;

public interface IExtraAds {
    void extraAdsOne();

    void extraAdsTwo(float width, float height);

    void extraAdsThree();

    void extraAdsFour();

    void extraAdsFive();

    void extraDestroyAds(int type);
}
