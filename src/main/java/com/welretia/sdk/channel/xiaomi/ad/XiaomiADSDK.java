/*
 * Wraps an ad mediation SDK as a lazily created singleton that preloads and shows banner,
 * interstitial and rewarded video ads, plus template and feed ads that other singletons handle.
 * initSDK stores the host activity, reads ad position ids and flags from SDKParams, and requests
 * permissions. It then either initialises the mediation SDK or, when a stored preference flag is
 * set, skips straight to fetchAd. fetchAd creates the ad objects for the configured orientation
 * and preloads interstitial and video. The show methods use a loaded ad when one is held, fall
 * back to template ads in some cases, or load with show-on-load.
 */
package com.welretia.sdk.channel.xiaomi.ad;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.IActivityCallback;
import com.welretia.sdk.IAdsListener;
import com.welretia.sdk.SDKParams;
import com.welretia.sdk.channel.splash.Utils;
import com.welretia.sdk.channel.xiaomi.utils.AdsFilling;
import com.welretia.sdk.log.LogUtil;
import com.welretia.sdk.plugin.WelretiaAnalytics;
import com.welretia.sdk.utils.PermissionUtil;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class XiaomiADSDK {
    /**
     * init param
     */
    private Activity context;
    /**
     * Ad position ids and flags below are filled once by parseSDKParams; the load and show methods
     * treat an empty string as "not configured".
     */
    private String appId;
    private String bannerAdPosId;
    private String interstitialAdPosId;
    private String videoAdPosId;
    private String splashAdPosId;
    /**
     * Public so other ad helpers can read it; it is passed as the position id whenever banner or
     * interstitial paths fall back to a template ad.
     */
    public String templateInterstitialAdPosId;
    public String templateBannerAdPosId;
    private String nonCoveredInterstitialAdPosId;
    private String showTouchByMistakeInterstitialAdPosId;
    /**
     * parseSDKParams always sets this to false, so loadBanner places the banner container at the
     * bottom centre.
     */
    private boolean isTop;
    /**
     * Chooses which of the horizontal or vertical interstitial and video objects fetchAd creates
     * and the load methods use.
     */
    private boolean isHorizontal;
    private boolean isDebug;
    private boolean isPersonalizedAdEnabled;
    private String appName;
    /**
     * Set only by showVideo; before the first showVideo it is null, so video loads notify no one.
     */
    private IAdsListener adsListener;

    /**
     * Banner
     */
    private MMAdBanner mAdBanner;
    /**
     * Loaded banner ad, taken as the first element of the list from onBannerAdLoaded; cleared by
     * destroyAd(0) and onDestroy.
     */
    private MMBannerAd mBannerAd;
    /**
     * True from a successful banner load until onAdShow; showBanner loads only when this is false
     * and mBannerAd is null.
     */
    private boolean bannerReady;

    /**
     * 横版插屏
     */
    private MMAdFullScreenInterstitial mHorInterstitialAd;

    /**
     * 竖版插屏
     */
    private MMAdFullScreenInterstitial mVerInterstitialAd;

    /**
     * 插屏
     */
    private MMFullScreenInterstitialAd mInterstitialAd;

    /**
     * 横版视频
     */
    private MMAdRewardVideo mAdHorRewardVideo;

    /**
     * 竖版视频
     */
    private MMAdRewardVideo mAdVerRewardVideo;

    /**
     * 激励视频广告
     */
    private MMRewardVideoAd mRewardVideoAd;

    /**
     * 间隔频次相关
     */
    private Boolean bannerIntervalPassed;
    /**
     * Like bannerIntervalPassed: false for 30 seconds after an interstitial closes, and
     * showInterstitial returns early while it is false.
     */
    private Boolean interstitialIntervalPassed;

    /**
     * 广告平台申请权限
     */
    private final String[] permissions = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.REQUEST_INSTALL_PACKAGES
    };

    /**
     * 统计事件参数
     */
    private final HashMap<String, Object> eventMap;

    /**
     * Creates the single instance on first call and returns the same one afterwards; the
     * constructor is private, so this is the only way in.
     */
    public static XiaomiADSDK getInstance() {
        if (instance == null) {
            instance = new XiaomiADSDK();
        }
        return instance;
    }

    private static XiaomiADSDK instance;
    private static final String version = "1.7.4 20220325";
    public LogUtil logUtil;

    /**
     * Sets both interval gates open and seeds eventMap with the channel entry that every analytics
     * event and template or feed ad call receives.
     */
    private XiaomiADSDK() {
        logUtil = LogUtil.of("小米", "广告");
        bannerIntervalPassed = true;
        interstitialIntervalPassed = true;
        logUtil.parameter("ATSDK_XiaomiAD Version : " + version);
        eventMap = new HashMap<>();
        eventMap.put("广告渠道", "小米");
    }


    /**
     * Must be called with the host activity before any load or show method, since they all use
     * context and the ids parsed here.
     */
    public void initSDK(Activity mActivity, SDKParams sdkParams) {
        this.context = mActivity;

        // Parsing comes before initSDK() because that method reads appId, appName,
        // isPersonalizedAdEnabled and splashAdPosId set here; appName in turn needs context,
        // assigned just above.
        parseSDKParams(sdkParams);
        // 初始化广告平台
        initSDK();
        // Registers the activity callback that releases banner, interstitial, template and feed
        // ads when the host activity is destroyed.
        setLifeCycle();
        // getBannerType and getInterstitialType on this same singleton are read later by fetchAd
        // and the load and show paths to decide between native and template ads.
        AdsFilling.getInstance().getAdsFillingData();
    }

    /**
     * Of all the lifecycle callbacks, only onDestroy does any work; the rest are empty.
     */
    private void setLifeCycle() {
        WelretiaSDK.getInstance().setActivityCallback(new IActivityCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void attachBaseContext(Context base) {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onCreate() {

            }

            @Override
            public void onRestart() {

            }

            @Override
            public void onDestroy() {
                // Same release steps as destroyAd cases 0, 1 and 2, plus destroyFeedAd for the
                // feed ad; bannerReady is reset so a later showBanner loads again.
                if (mBannerAd != null) mBannerAd.destroy();
                mBannerAd = null;
                bannerReady = false;
                if (mInterstitialAd != null) mInterstitialAd.onDestroy();
                mInterstitialAd = null;
                XiaomiTemplateAd.getInstance().destroyTemplateAd();
                XiaomiFeedAd.getInstance().destroyFeedAd();
            }

            @Override
            public void onNewIntent(Intent intent) {

            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void onBackPressed() {

            }
        });
    }

    /**
     * 解析用户初始化参数
     *
     * @param sdkParams SDK init parame
     */
    private void parseSDKParams(SDKParams sdkParams) {
        // Values are stored as returned by SDKParams; later checks compare the standard ids with
        // "" and the two feed ids with null.
        this.appId = sdkParams.getString("XIAOMI_APP_ID");
        this.bannerAdPosId = sdkParams.getString("XIAOMI_BANNER_ID");
        this.interstitialAdPosId = sdkParams.getString("XIAOMI_INTERSTITIAL_ID");
        this.videoAdPosId = sdkParams.getString("XIAOMI_VIDEO_ID");
        this.splashAdPosId = sdkParams.getString("XIAOMI_SPLASH_ID");
        this.templateInterstitialAdPosId = sdkParams.getString("XIAOMI_TEMPLATE_INTERSTITIAL_ID");
        this.templateBannerAdPosId = sdkParams.getString("XIAOMI_TEMPLATE_BANNER_ID");
        this.nonCoveredInterstitialAdPosId = sdkParams.getString("XIAOMI_FEED_NONCOVERED_INTERSTITIAL_ID");
        this.showTouchByMistakeInterstitialAdPosId = sdkParams.getString("XIAOMI_FEED_TOUCHBYMISTAKE_INTERSTITIAL_ID");
        this.isTop = false;
        this.isHorizontal = sdkParams.getBoolean("XIAOMI_IS_HORIZONTAL");
        // Debug is fixed off here and passed to the mediation SDK config in initSDK.
        this.isDebug = false;
        this.isPersonalizedAdEnabled = sdkParams.getBoolean("XIAOMI_PERSONALIZED_AD_ENABLED");
        // Uses context, so initSDK(Activity, SDKParams) must assign it before calling this method.
        this.appName = Utils.getAppName(context);
        logUtil.d(String.format(Locale.CHINA, "appId=%s,\nbannerAdPosId=%s,\ninterstitialAdPosId=%s,\n" +
                        "videoAdPosId=%s,\nsplashAdPosId=%s,\ntemplateInterstitialAdPosId=%s,\ntemplateBannerAdPosId=%s,\n" +
                        "nonCoveredInterstitialAdPosId=%s,\nshowTouchByMistakeInterstitialAdPosId=%s,\n" +
                        "isTop=%b,\nisHorizontal=%b,\nisDebug=%b,\nisPersonalizedAdEnabled=%b,\nappName=%s\n",
                appId, bannerAdPosId, interstitialAdPosId,
                videoAdPosId, splashAdPosId, templateInterstitialAdPosId, templateBannerAdPosId,
                nonCoveredInterstitialAdPosId, showTouchByMistakeInterstitialAdPosId,
                isTop, isHorizontal, isDebug, isPersonalizedAdEnabled,
                appName));
    }

    /**
     * init SDK
     */
    private void initSDK() {
        // Each permission is requested in turn and only its returned state is logged; a denied
        // permission does not stop initialisation.
        for (String permission : this.permissions) {
            boolean state = PermissionUtil.requestPermission(permission);
            logUtil.parameter("可选权限" + permission + "状态=" + state);
        }

        /* 开启个性化广告 */
        if (this.isPersonalizedAdEnabled) {
            // Applied before the mediation SDK is initialised below; when the flag is false
            // nothing is called, so the SDK keeps its own default.
            setPersonalizedAdEnabled(true);
        }

        // Preferences must be initialised here before readPreferences and writePreferences are
        // used in the UI-thread block below.
        Utils.initPreferences(context);

        // Both branches run on the activity UI thread, which also gives the Handler below the main
        // looper.
        context.runOnUiThread(() -> {
            /* 标记为true时清除标记并直接加载广告，否则先初始化SDK */
            if (Utils.readPreferences("xiaoMiADInit")) {
                // Clearing the flag means the next initSDK call with no other write takes the full
                // initialisation branch instead.
                Utils.writePreferences("xiaoMiADInit", false);

                /* 配置了开屏广告位时，延迟上报开屏展示与点击事件 */
                if (splashAdPosId != null && splashAdPosId.length() > 0) {
                    // After 3000 ms, each of the "show" and "click" preference flags that is set
                    // is reported once as a splash analytics event and then cleared, so it is not
                    // reported twice.
                    new Handler().postDelayed(() -> {
                        if (Utils.readPreferences("show")) {
                            WelretiaAnalytics.getInstance().event("开屏-展示", eventMap);
                            Utils.writePreferences("show", false);
                        }

                        if (Utils.readPreferences("click")) {
                            WelretiaAnalytics.getInstance().event("开屏-点击", eventMap);
                            Utils.writePreferences("click", false);
                        }
                    }, 3000);
                }

                /* fetchAd */
                fetchAd();
            } else {
                // Full path: initialise the mediation SDK with debug off and staging off, and
                // preload ads only from onSuccess.
                MiMoNewSdk.init(context, appId, appName, new MIMOAdSdkConfig.Builder()
                        .setDebug(isDebug)
                        .setStaging(false)
                        .build(), new IMediationConfigInitListener() {
                    @Override
                    public void onSuccess() {
                        logUtil.progress("mediation config init success");
                        // fetchAd is reached only after a successful init on this path, so ad
                        // objects are never created before the mediation config is ready here.
                        fetchAd();
                    }

                    @Override
                    public void onFailed(int code) {
                        // No ad objects are created on failure, so later interstitial and video
                        // loads only log an error until initialisation succeeds.
                        logUtil.e("mediation config init failed error:" + code);
                    }
                });
            }
        });
    }

    /**
     * fetchAd,初始化广告数据
     */
    final void fetchAd() {
        // Posted to the main thread because the ad objects are created and loaded from there,
        // whichever thread called fetchAd.
        WelretiaSDK.getInstance().runOnMainThread(() -> {
            // The native banner is created and preloaded here only for banner type 0. Otherwise
            // loadBanner creates it on its first load.
            if (AdsFilling.getInstance().getBannerType() == 0) {
                /* Banner init */
                if (!bannerAdPosId.equals("")) {
                    // The native banner is built with the application context while loadBanner
                    // passes the activity through MMAdConfig; onCreate must follow construction
                    // before load is called.
                    mAdBanner = new MMAdBanner(WelretiaSDK.getInstance().getApplication(), bannerAdPosId);
                    mAdBanner.onCreate();
                    loadBanner(false);
                }
            }

            // Only one orientation's interstitial and video objects are created; loadInterstitial
            // and loadVideo use the same isHorizontal test to pick them, and log an error when
            // theirs is null.
            if (isHorizontal) {
                /* HorInterstitial init */
                if (!interstitialAdPosId.equals("")) {
                    mHorInterstitialAd = new MMAdFullScreenInterstitial(WelretiaSDK.getInstance().getApplication(), interstitialAdPosId);
                    mHorInterstitialAd.onCreate();
                }

                /* videoAd init */
                if (!videoAdPosId.equals("")) {
                    mAdHorRewardVideo = new MMAdRewardVideo(WelretiaSDK.getInstance().getApplication(), videoAdPosId);
                    mAdHorRewardVideo.onCreate();
                }
            } else {
                /* VerInterstitial init */
                if (!interstitialAdPosId.equals("")) {
                    mVerInterstitialAd = new MMAdFullScreenInterstitial(WelretiaSDK.getInstance().getApplication(), interstitialAdPosId);
                    mVerInterstitialAd.onCreate();
                }

                /* videoAd init */
                if (!videoAdPosId.equals("")) {
                    mAdVerRewardVideo = new MMAdRewardVideo(WelretiaSDK.getInstance().getApplication(), videoAdPosId);
                    mAdVerRewardVideo.onCreate();
                }
            }

            /* default load Ads. */
            loadInterstitial(false);
            // Together with loadInterstitial(false) just above, this preloads without showing; a
            // successful video load notifies adsListener only if showVideo already set one.
            loadVideo();
        });
    }

    /**
     * loadBanner,加载Banner广告
     */
    public void loadBanner(boolean isShow) {
        // When isShow is true, a successful load shows the banner at once; for banner type 0 a
        // failed load falls back to a template banner.
        logUtil.parameter("load banner, bannerId:" + bannerAdPosId);

        if (bannerAdPosId.equals("")) {
            logUtil.e("bannerAdPosId is null,loadBanner failed");
            return;
        }

        // Creates the banner object on first use when fetchAd did not, which is the case whenever
        // banner type is not 0.
        if (mAdBanner == null) {
            mAdBanner = new MMAdBanner(WelretiaSDK.getInstance().getApplication(), bannerAdPosId);
            mAdBanner.onCreate();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup contentViewGroup = context.findViewById(android.R.id.content);
        // The banner container comes from the "containerfram" view in the "webview_layout"
        // resource, looked up by name at runtime. Each load inflates and adds a new container to
        // the activity content view, and a failed load removes it again.
        FrameLayout bannerContainer = inflater.inflate(Utils.getResId(context, "layout", "webview_layout"), null).findViewById(Utils.getResId(context, "id", "containerfram"));
        // Wrap-content container, centred horizontally; with isTop always false it sits at the
        // bottom of the content view.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (isTop)
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        else
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        // Added before load so the SDK has an attached container to render into; the error
        // callback removes it again.
        contentViewGroup.addView(bannerContainer, params);
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.setBannerContainer(bannerContainer);
        adConfig.setBannerActivity(context);
        // Deeplink support is switched on the same way for banner, interstitial and video configs.
        adConfig.supportDeeplink = true;
        mAdBanner.load(adConfig, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoadError(MMAdError error) {
                // contentViewGroup and bannerContainer are captured from this call, so only the
                // container this load added is removed.
                logUtil.e("banner load failed, error=" + error.toString());
                contentViewGroup.removeView(bannerContainer);
                // The template fallback needs both banner type 0 and a load that was asked to
                // show; a plain preload failure only logs.
                if (AdsFilling.getInstance().getBannerType() == 0) {
                    if (isShow) {
                        XiaomiTemplateAd.getInstance().loadTemplateAd(context, eventMap, templateBannerAdPosId, 0, Gravity.BOTTOM);
                    }
                }
            }

            @Override
            public void onBannerAdLoaded(List<MMBannerAd> ads) {
                if (ads != null && ads.size() > 0) {
                    logUtil.progress("banner load success");
                    // Only the first ad of a non-empty list is kept; an empty or null list leaves
                    // bannerReady and mBannerAd unchanged and shows nothing.
                    mBannerAd = ads.get(0);
                    bannerReady = true;
                    if (isShow) showBanner();
                }
            }
        });
    }

    /**
     * showBanner,展示Banner
     */
    public void showBanner() {
        // Order of checks: interval gate, template preference for type 1, missing id,
        // load-and-show, then show of the held ad.
        logUtil.invocation("showBanner");

        // bannerIntervalPassed is false for 30 seconds after a banner is dismissed (see
        // onAdDismissed). Calls during that window return without showing or loading anything.
        if (!bannerIntervalPassed) {
            logUtil.d("距离上次展示间隔不足30秒，不展示");
            return;
        }

        // For banner type 1 a ready template ad takes priority; if no template is ready the native
        // banner path below is used instead.
        if (AdsFilling.getInstance().getBannerType() == 1) {
            if (XiaomiTemplateAd.templateAdReady) {
                XiaomiTemplateAd.getInstance().loadTemplateAd(context, eventMap, templateBannerAdPosId, 0, Gravity.BOTTOM);
                return;
            }
        }

        // With no native banner id configured, the call goes straight to a template banner at the
        // bottom.
        if (bannerAdPosId.equals("")) {
            logUtil.e("bannerAdPosId is null,loadBanner failed");

            XiaomiTemplateAd.getInstance().loadTemplateAd(context, eventMap, templateBannerAdPosId, 0, Gravity.BOTTOM);
            return;
        }

        // No ad is held yet, so this loads with isShow true; onBannerAdLoaded then calls
        // showBanner again, passing through these checks a second time.
        if (!bannerReady && mBannerAd == null) {
            loadBanner(true);
            return;
        }

        // Reached whenever mBannerAd is set, even if bannerReady is false, so the held ad object
        // is shown.
        mBannerAd.show(new MMBannerAd.AdBannerActionListener() {
            @Override
            public void onAdDismissed() {
                logUtil.progress("banner onAdDismissed");
                bannerIntervalPassed = false;
                // Closes the gate for 30 * 1000 = 30000 ms; the Handler is created on the
                // callback's thread, assumed to have a looper.
                new Handler().postDelayed(() -> bannerIntervalPassed = true, 30 * 1000);
            }

            @Override
            public void onAdRenderFail(int code, String msg) {
                logUtil.e("banner onAdFailed: mag=" + msg + " code=" + code);
                // Render failure falls back to a template banner only for banner type 0, and
                // unlike load errors does not depend on isShow.
                if (AdsFilling.getInstance().getBannerType() == 0) {
                    XiaomiTemplateAd.getInstance().loadTemplateAd(context, eventMap, templateBannerAdPosId, 0, Gravity.BOTTOM);
                }
            }

            @Override
            public void onAdClicked() {
                logUtil.progress("banner onAdClick");
                WelretiaAnalytics.getInstance().event("横幅-点击", eventMap);
            }

            @Override
            public void onAdShow() {
                // Marks the banner as consumed; mBannerAd stays set, so a later showBanner skips
                // the load branch and calls show on this same object.
                bannerReady = false;
                logUtil.progress("banner onAdPresent");
                WelretiaAnalytics.getInstance().event("横幅-展示", eventMap);
            }
        });
    }

    /**
     * loadInterstitial,加载插屏广告
     */
    private void loadInterstitial(boolean isShow) {
        // Mirrors loadBanner: isShow true makes a successful load show at once, and a failed load
        // with interstitial type 0 falls back to a centred template interstitial.
        logUtil.parameter("interstitialId: " + interstitialAdPosId);

        if (interstitialAdPosId.equals("")) {
            logUtil.e("interstitialAdPosId is null,loadInterstitial failed");
            return;
        }

        // The listener captures isShow, so each load call decides separately whether its result is
        // shown.
        MMAdFullScreenInterstitial.FullScreenInterstitialAdListener mInterstitialListener = new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError error) {
                logUtil.e("interstitial load failed, error=" + error.toString());
                if (AdsFilling.getInstance().getInterstitialType() == 0) {
                    if (isShow) {
                        XiaomiTemplateAd.getInstance().loadTemplateAd(context, eventMap, templateInterstitialAdPosId, 2, Gravity.CENTER);
                    }
                }
            }

            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd interstitialAd) {
                // A null result is only logged; mInterstitialAd keeps its previous value.
                if (interstitialAd == null) {
                    logUtil.progress("interstitial load failed, list is null");

                } else {
                    logUtil.progress("interstitial load success");
                    mInterstitialAd = interstitialAd;
                    // showInterstitial re-runs the interval and type checks, so a load finished
                    // during the 30 s window is stored but not shown.
                    if (isShow) showInterstitial();
                }
            }
        };

        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        // Image size 1080x1920 and a 450x300 view are requested for interstitials, unlike the
        // 1080x1920 view the video config uses.
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 450;
        adConfig.viewHeight = 300;
        // 用户的Activity
        adConfig.setInsertActivity(context);
        // The object for the current orientation exists only if fetchAd ran with a non-empty
        // interstitial id; otherwise this logs and returns without loading.
        if ((isHorizontal ? mHorInterstitialAd : mVerInterstitialAd) == null) {
            logUtil.e("interstitial is not created,loadInterstitial failed");
            return;
        }
        if (isHorizontal) {
            mHorInterstitialAd.load(adConfig, mInterstitialListener);
        } else {
            mVerInterstitialAd.load(adConfig, mInterstitialListener);
        }
    }

    /**
     * showInterstitial,展示插屏
     */
    public void showInterstitial() {
        // Check order: interval gate, template preference for type 1, missing id, load-and-show
        // when no ad is held, then show.
        logUtil.progress("showInterstitial");

        if (!interstitialIntervalPassed) {
            logUtil.d("距离上次展示间隔不足30秒，不展示");
            return;
        }

        // Interstitial type 1 with a ready template shows the template and skips the native ad
        // entirely.
        if (AdsFilling.getInstance().getInterstitialType() == 1) {
            if (XiaomiTemplateAd.templateAdReady) {
                XiaomiTemplateAd.getInstance().loadTemplateAd(context, eventMap, templateInterstitialAdPosId, 2, Gravity.CENTER);
                return;
            }
        }

        if (interstitialAdPosId.equals("")) {
            logUtil.e("interstitialAdPosId is null,loadInterstitial failed");

            XiaomiTemplateAd.getInstance().loadTemplateAd(context, eventMap, templateInterstitialAdPosId, 2, Gravity.CENTER);
            return;
        }

        // No loaded ad: shows a toast and loads with isShow true, so a successful load calls
        // showInterstitial again.
        if (mInterstitialAd == null) {
            Toast.makeText(context, "广告未加载完成，重新加载广告", Toast.LENGTH_SHORT).show();
            loadInterstitial(true);
            return;
        }

        // A fresh listener is attached on each show so its callbacks refer to this show only.
        mInterstitialAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
            @Override
            public void onAdShown(MMFullScreenInterstitialAd ad) {
                // Clears the held ad once shown, so each loaded interstitial is shown only once
                // and the next showInterstitial call starts a new load.
                mInterstitialAd = null;
                logUtil.progress("interstitial onAdPresent");
                WelretiaAnalytics.getInstance().event("插屏-展示", eventMap);
            }

            @Override
            public void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String msg) {
                logUtil.e("interstitial onAdRenderFail, errorCode=" + code + ", errorMsg=" + msg);

                // Render failure falls back to a template interstitial only for interstitial type
                // 0.
                if (AdsFilling.getInstance().getInterstitialType() == 0) {
                    XiaomiTemplateAd.getInstance().loadTemplateAd(context, eventMap, templateInterstitialAdPosId, 2, Gravity.CENTER);
                }
            }

            @Override
            public void onAdVideoSkipped(MMFullScreenInterstitialAd ad) {
                logUtil.progress("interstitial onAdVideoSkipped");
            }

            @Override
            public void onAdClosed(MMFullScreenInterstitialAd ad) {
                logUtil.progress("interstitial onAdClosed");
                interstitialIntervalPassed = false;
                // Closes the interstitial gate for 30000 ms after each close, no matter how long
                // the ad was on screen.
                new Handler().postDelayed(() -> interstitialIntervalPassed = true, 30 * 1000);
            }

            @Override
            public void onAdClicked(MMFullScreenInterstitialAd ad) {
                logUtil.progress("interstitial onAdClick");
                WelretiaAnalytics.getInstance().event("插屏-点击", eventMap);
            }

            @Override
            public void onAdVideoComplete(MMFullScreenInterstitialAd ad) {
                logUtil.progress("interstitial onAdVideoComplete");
            }
        });
        // Called after setInteractionListener so every callback of this show reaches the listener
        // above.
        mInterstitialAd.showAd(context);
    }

    /**
     * showNonCoveredInterstitialAds,展示信息流广告
     */
    public void showNonCoveredInterstitialAds(float x, float y) {
        // x and y are accepted but not used; size and position come from the screen size.
        logUtil.invocation("调用非覆盖式插屏展示");

        // This path tests for null, not empty; an empty id still reaches the feed ad call.
        if (nonCoveredInterstitialAdPosId == null) {
            logUtil.e("nonCoveredInterstitialAdPosId为null，不展示广告");
            return;
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int phoneScreenWidth = wm.getDefaultDisplay().getWidth();
        int phoneScreenHeight = wm.getDefaultDisplay().getHeight();

        // Ad height is 45% of screen height in integer math: for a 2340-pixel-tall screen, 2340 *
        // 45 / 100 = 1053 pixels.
        int adPixel = phoneScreenHeight * 45 / 100;

        // Feed ad mode 0 with the flag true and an explicit width and height; the screen size is
        // read on the calling thread before posting.
        WelretiaSDK.getInstance().runOnMainThread(() ->
                XiaomiFeedAd.getInstance().loadAndShowFeedAd(
                        context,
                        eventMap,
                        nonCoveredInterstitialAdPosId,
                        0,
                        true,
                        phoneScreenWidth,
                        adPixel));
    }

    /**
     * showTouchByMistakeInterstitialAds,展示广告误触式插屏
     */
    public void showTouchByMistakeInterstitialAds() {
        // Like the non-covered variant, but with feed mode 1, the flag false and zero width and
        // height.
        logUtil.invocation("调用广告误触式插屏展示");

        // Null check only; an empty id is passed through to the feed ad.
        if (showTouchByMistakeInterstitialAdPosId == null) {
            logUtil.e("showTouchByMistakeInterstitialAdPosId为null，不展示广告");
            return;
        }

        // Posted to the main thread since the feed ad is built and shown there.
        WelretiaSDK.getInstance().runOnMainThread(() ->
                XiaomiFeedAd.getInstance().loadAndShowFeedAd(
                        context,
                        eventMap,
                        showTouchByMistakeInterstitialAdPosId,
                        1,
                        false,
                        0,
                        0));
    }

    /**
     * loadVideo,加载激励视频广告
     */
    private void loadVideo() {
        // Called by fetchAd, by showVideo when nothing is cached, and after each close, so one
        // video is normally cached after the first.
        logUtil.parameter("videoId: " + videoAdPosId);

        if (videoAdPosId.equals("")) {
            logUtil.e("videoAdPosId is null,loadVideo failed");
            return;
        }

        MMAdRewardVideo.RewardVideoAdListener mVideoListener = new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoadError(MMAdError error) {
                // Failure is only logged; the next attempt comes from showVideo or a close.
                logUtil.progress("rewardVideo load failed, errorCode=" + error.errorCode + ", errorMsg=" + error.errorMessage);
            }

            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
                if (ad != null) {
                    logUtil.progress("rewardVideo load success");
                    mRewardVideoAd = ad;
                    // The stored ad is replaced on every success, and the caller from the last
                    // showVideo is told that an ad is available.
                    if (adsListener != null) adsListener.onAdsLoaded();
                }
            }
        };
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        // Reward count 5 and the reward name are passed in the config; onAdReward only logs, so
        // the caller learns of completion through onAdsComplete.
        adConfig.rewardCount = 5;
        adConfig.rewardName = "激励奖励";
        // 用户的Activity
        adConfig.setRewardVideoActivity(context);
        // Same orientation choice as fetchAd; with no object for this orientation nothing loads
        // and mRewardVideoAd stays null.
        if ((isHorizontal ? mAdHorRewardVideo : mAdVerRewardVideo) == null) {
            logUtil.e("rewardVideo is not created,loadVideo failed");
            return;
        }
        if (isHorizontal) {
            mAdHorRewardVideo.load(adConfig, mVideoListener);
        } else {
            mAdVerRewardVideo.load(adConfig, mVideoListener);
        }
    }

    /**
     * showVideo,展示激励视频
     */
    public void showVideo(IAdsListener listener) {
        // Shows the cached video if any; otherwise shows a toast and starts a load, and the
        // listener passed here is not stored.
        logUtil.progress("showVideo, videoId=" + videoAdPosId);

        // The toast is posted to the UI thread because showVideo may be called from any thread.
        if (mRewardVideoAd == null) {
            context.runOnUiThread(() -> {
                Toast.makeText(context, "视频未缓存,请稍后尝试", Toast.LENGTH_LONG).show();
            });
            loadVideo();
            return;
        }

        // Stored before showing so the shared interaction listener and later load callbacks notify
        // this caller.
        adsListener = listener;

        // Every video uses the single shared listener below, which reads adsListener at callback
        // time.
        mRewardVideoAd.setInteractionListener(videoInteractionListener);
        mRewardVideoAd.showAd(context);
    }

    /**
     * Shared video callbacks: show clears the cache, close starts the next preload, and completion
     * reports to adsListener.
     */
    MMRewardVideoAd.RewardVideoAdInteractionListener videoInteractionListener = new MMRewardVideoAd.RewardVideoAdInteractionListener() {
        @Override
        public void onAdError(MMRewardVideoAd ad, MMAdError error) {
            logUtil.e("video onAdError, error=" + error.toString());
        }

        @Override
        public void onAdReward(MMRewardVideoAd ad, MMAdReward reward) {
            logUtil.progress("video onAdReward");
        }

        @Override
        public void onAdVideoSkipped(MMRewardVideoAd ad) {
            logUtil.progress("video onAdVideoSkipped");
        }

        @Override
        public void onAdClosed(MMRewardVideoAd ad) {
            logUtil.progress("video onAdClosed");
            // Reloading on close keeps one video ready for the next showVideo call.
            loadVideo();
        }

        @Override
        public void onAdClicked(MMRewardVideoAd ad) {
            logUtil.progress("video onAdClicked");
            WelretiaAnalytics.getInstance().event("激励-点击", eventMap);
        }

        @Override
        public void onAdShown(MMRewardVideoAd ad) {
            // Cleared on show so a second showVideo before the reload finishes shows the toast and
            // loads instead of reusing this ad.
            mRewardVideoAd = null;
            logUtil.progress("video onAdShown");
            WelretiaAnalytics.getInstance().event("激励-展示", eventMap);
        }

        @Override
        public void onAdVideoComplete(MMRewardVideoAd ad) {
            logUtil.progress("video onAdVideoComplete");
            WelretiaAnalytics.getInstance().event("激励-完整播放", eventMap);
            // Only full playback reports completion; a skipped video only logs, so the caller gets
            // no onAdsComplete.
            if (adsListener != null) {
                adsListener.onAdsComplete();
            }
        }
    };

    /**
     * setPersonalizedAdEnabled,设置是否需要个性化广告
     *
     * @param enable 是否需要
     */
    public void setPersonalizedAdEnabled(Boolean enable) {
        // Passes the flag straight to the mediation SDK; initSDK calls it only when the parsed
        // flag is true.
        MiMoNewSdk.setPersonalizedAdEnabled(enable);
    }

    /**
     * destroyAd,销毁广告
     */
    public void destroyAd(int adsType) {
        // adsType 0 is banner, 1 interstitial, 2 template ad, 3 feed ad; any other value does
        // nothing.
        switch (adsType) {
            case 0:
                if (mBannerAd != null) mBannerAd.destroy();
                mBannerAd = null;
                bannerReady = false;
                break;
            case 1:
                if (mInterstitialAd != null) mInterstitialAd.onDestroy();
                mInterstitialAd = null;
                break;
            case 2:
                XiaomiTemplateAd.getInstance().destroyTemplateAd();
                break;
            case 3:
                // Closes the feed ad, unlike onDestroy which calls destroyFeedAd.
                XiaomiFeedAd.getInstance().closeFeedAd();
                break;
            default:
                break;
        }
    }
}
