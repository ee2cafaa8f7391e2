/*
 * Shows a Xiaomi mediation template ad in a view inflated into the Activity's content root, and
 * falls back to ordinary banner or interstitial ads when the template path fails. loadTemplateAd
 * must come first: initTemplateAd creates the MMAdTemplate and stores the Activity, then
 * requestTemplateAd removes and destroys the previous ad view, inflates a fresh container, pads it
 * and starts the load. A successful load stores the first ad in mAd and calls showTemplateAd,
 * whose show callback adds a close button. An empty result, a load error, a render failure or a
 * show error each routes to loadGeneralAds. The single instance shares its container views, the
 * current ad and the static templateAdReady flag across requests.
 */
package com.welretia.sdk.channel.xiaomi.ad;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.channel.splash.Utils;
import com.welretia.sdk.channel.xiaomi.utils.AdsFilling;
import com.welretia.sdk.plugin.WelretiaAnalytics;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/*
 * 原生模版广告
 *
 */
class XiaomiTemplateAd {

    /**
     * Created lazily by getInstance; every request reuses its fields, so each new request first
     * clears what the previous one left.
     */
    private static XiaomiTemplateAd instance;//单例模式
    /**
     * Set only by initTemplateAd when the ID is non-empty, then used for view lookup, inflating,
     * resource lookup by name and the close button.
     */
    private Activity context;//上下文
    /**
     * The Activity's content root, resolved again on every request; the close button and the next
     * request remove the ad view from it.
     */
    private ViewGroup mContainer;//媒体容器区域
    /**
     * The "template_frame" view inside the inflated layout; the SDK renders the ad into it and the
     * close button is added to it.
     */
    private ViewGroup mAdContainerView;//广告媒体区域
    private FrameLayout.LayoutParams params;//设置xml 布局

    //广告尺寸数组
    private int AD_PADDING_SIZE_BIG = 0;
    /**
     * The three paddings are in pixels, because setPadding takes pixels.
     */
    private int AD_PADDING_SIZE_MIDDLE = 50;
    private int AD_PADDING_SIZE_SMALL = 100;
    /**
     * Index 0, 1 or 2 picks padding 0, 50 or 100; for example adPadding 1 gives 50 pixels on every
     * side, and an index outside 0..2 makes get throw IndexOutOfBoundsException.
     */
    private List<Integer> adSizeList = Arrays.asList(AD_PADDING_SIZE_BIG, AD_PADDING_SIZE_MIDDLE, AD_PADDING_SIZE_SMALL);

    /**
     * Replaced and given onCreate on every init with a non-empty ID.
     */
    private MMAdTemplate mAdTemplate;
    /**
     * Padding taken from adSizeList and applied to all four sides of mAdContainerView.
     */
    private int mSize = 0;
    /**
     * Holds the ad from the latest successful load; showTemplateAd reads it and destroyTemplateAd
     * clears it. LiveData.setValue must run on the main thread, so the load callbacks and
     * destroyTemplateAd need to be called there.
     */
    private MutableLiveData<MMTemplateAd> mAd = new MutableLiveData<>();//模板广告对象
    /**
     * Last load error; an empty ad list is recorded with code -100.
     */
    private MutableLiveData<MMAdError> mAdError = new MutableLiveData<>();

    //模板广告缓存状态
    public static boolean templateAdReady = true;

    /**
     * Lazy creation with no locking, so the first call is expected from a single thread.
     */
    public static XiaomiTemplateAd getInstance() {
        if (null == instance) {
            instance = new XiaomiTemplateAd();
        }
        return instance;
    }

    private XiaomiTemplateAd() {
    }

    /**
     * 加载模板广告
     *
     * @param context           上下文
     * @param templateAdPosId   模板广告ID
     */
    public void loadTemplateAd(Activity context, HashMap<String,Object> eventMap, String templateAdPosId, int adPadding, int gravity) {
        // Order matters: requestTemplateAd uses the mAdTemplate and context that initTemplateAd
        // sets. With an empty ID, init starts the fallback and request only logs.
        initTemplateAd(context, templateAdPosId);
        requestTemplateAd(eventMap, templateAdPosId, adPadding,gravity);
    }

    /**
     * 初始化模板广告
     * @param context 上下文
     * @param templateAdPosId  模板广告ID
     */
    private void initTemplateAd(Activity context, String templateAdPosId) {
        // A null ID throws NullPointerException here; an empty one goes straight to the fallback.
        if (!templateAdPosId.isEmpty()) {
            // Built with the Application from WelretiaSDK, not the Activity passed in.
            mAdTemplate = new MMAdTemplate(WelretiaSDK.getInstance().getApplication(), templateAdPosId);
            mAdTemplate.onCreate();
            this.context = context;
        } else {
            XiaomiADSDK.getInstance().logUtil.e("templateAdPosId is null,initTemplateAd failed");
            loadGeneralAds(templateAdPosId);
        }
    }

    /**
     * 加载模板广告
     * @param templateAdPosId  模板广告ID
     */
    private void requestTemplateAd(HashMap<String, Object> eventMap, String templateAdPosId, int size, int gravity) {
        XiaomiADSDK.getInstance().logUtil.parameter("load TemplateAd, templateAdPosId:"+templateAdPosId);
        if (!templateAdPosId.isEmpty()){
            // Destroys the previous ad before its container is dropped and a new one inflated.
            destroyTemplateAd();
            if (mAdContainerView != null && mAdContainerView.getParent() != null) {
                mContainer.removeView(mAdContainerView);
            }
            mContainer= context.findViewById(android.R.id.content);
            // The layout and the frame id are looked up by name in the host app's resources; if
            // either name is missing, getIdentifier returns 0 and the inflate or the later padding
            // call fails.
            View view= LayoutInflater.from(context).inflate(context.getResources().getIdentifier("template_view", "layout", context.getPackageName()),null);
            mAdContainerView= view.findViewById(context.getResources().getIdentifier("template_frame", "id", context.getPackageName()));
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
            // The caller's gravity places the wrap-content ad inside the content root; for example
            // Gravity.BOTTOM puts it at the bottom of the screen.
            params.gravity =gravity;
            // The inflated view is added to the Activity's content root on every request, after
            // the view and ad of the previous request are removed and destroyed.
            mContainer.addView(view,params);

            MMAdConfig adConfig=new MMAdConfig();
            // Asks the SDK for 1080 by 1920 images.
            adConfig.imageHeight=1920;
            adConfig.imageWidth=1080;
            // Padding is set before the container goes to the config, so the SDK renders inside
            // the padded area.
            setTemplateAdSize(size);//设置边框尺寸
            //设置自定义边框尺寸
            mAdContainerView.setPadding(mSize, mSize, mSize, mSize);
            adConfig.setTemplateContainer(mAdContainerView);//设置广告容器
            mAdTemplate.load(adConfig, new MMAdTemplate.TemplateAdListener() {//加载模板广告
                @Override
                public void onTemplateAdLoaded(List<MMTemplateAd> list) {
                    // A null or empty list counts as a failed load and triggers the fallback.
                    if (list != null && !list.isEmpty()) {
                        XiaomiADSDK.getInstance().logUtil.progress("TemplateAd onTemplateAdLoaded,list="+list.toString());
                        // Only the first ad is used; it is stored before showTemplateAd because
                        // that method reads it from mAd.
                        mAd.setValue(list.get(0));
                        // Set back to true on success; loadGeneralAds sets it to false on every
                        // fallback.
                        templateAdReady = true;
                        showTemplateAd(eventMap, templateAdPosId);//展示模板广告
                    }else {
                        // 广告返回空，表示当前加载失败
                        loadGeneralAds(templateAdPosId);//展示普通广告
                        XiaomiADSDK.getInstance().logUtil.e("TemplateAd onTemplateAdLoaded,LOAD NO AD");
                        mAdError.setValue(new MMAdError(-100));//错误码-100
                    }
                }

                @Override
                public void onTemplateAdLoadError(MMAdError error) {
                    //广告请求失败时触发的回调函数
                    loadGeneralAds(templateAdPosId);//展示普通广告
                    XiaomiADSDK.getInstance().logUtil.e("TemplateAd onTemplateAdLoadError，error="+error);
                    mAdError.setValue(error);
                }
            });
        }else {
            XiaomiADSDK.getInstance().logUtil.e("templateAdPosId is null,loadTemplateAd failed");
        }

    }

    /**
     * 展示原生模版广告
     */
    public void showTemplateAd(HashMap<String, Object> eventMap, String templateAdPosId) {

        // The guard checks mAdTemplate only; the ad itself comes from mAd, which the load callback
        // sets just before calling here.
        if (null != mAdTemplate) {
            mAd.getValue().showAd(new MMTemplateAd.TemplateAdInteractionListener() {
                @Override
                public void onAdLoaded() {
                    XiaomiADSDK.getInstance().logUtil.progress("TemplateAd onAdLoaded");
                }

                @Override
                public void onAdRenderFailed() {
                    // 广告渲染失败时触发的回调函数
                    XiaomiADSDK.getInstance().logUtil.e("TemplateAd onAdRenderFailed");
                    // A render failure falls back to an ordinary ad, the same as a load failure.
                    loadGeneralAds(templateAdPosId);//展示普通广告
                }

                @Override
                public void onError(MMAdError error) {
                    // 广告出错时触发的回调函数
                    XiaomiADSDK.getInstance().logUtil.e("TemplateAd onError,code = " + error.errorCode + "msg = " + error.errorMessage);
                    loadGeneralAds(templateAdPosId);//展示普通广告
                }

                @Override
                public void onAdShow() {
                    //广告展示曝光时触发的回调函数，在这里进行广告展示时的数据上报
                    //统计点:原生模板-展示
                    WelretiaAnalytics.getInstance().event("原生模版-展示",eventMap);

                    XiaomiADSDK.getInstance().logUtil.progress("TemplateAd onAdShow");
                    //自定义关闭按钮
                    ImageView imageCloseView=new ImageView(context);
                    // The close icon is found by drawable name "close_bg" in the host app's
                    // resources.
                    int closeBgId= context.getResources().getIdentifier("close_bg", "drawable", context.getPackageName());
                    imageCloseView.setImageResource(closeBgId);
                    // A click removes the ad view from the content root only while it still has a
                    // parent.
                    imageCloseView.setOnClickListener(view -> {
                        if (mAdContainerView.getParent()!=null){
                            mContainer.removeView(mAdContainerView);
                        }
                    });
                    // The button is 23dp square, pinned top-right with 10dp margins; dip2px turns
                    // dp into pixels for the current screen density.
                    FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(Utils.dip2px(context,23),Utils.dip2px(context,23));
                    layoutParams.gravity= Gravity.RIGHT|Gravity.TOP;
                    layoutParams.topMargin=Utils.dip2px(context,10);
                    layoutParams.rightMargin=Utils.dip2px(context,10);
                    // Added on each onAdShow callback, inside the ad container so it sits over the
                    // rendered ad.
                    mAdContainerView.addView(imageCloseView,layoutParams);
                }

                @Override
                public void onAdClicked() {
                    //广告内容被点击时触发的回调函数，在这里进行广告点击时的数据上报
                    //统计点:原生模板-点击
                    WelretiaAnalytics.getInstance().event("原生模版-点击",eventMap);
                    XiaomiADSDK.getInstance().logUtil.progress("TemplateAd onAdClicked");
                }

                @Override
                public void onAdDismissed() {
                    XiaomiADSDK.getInstance().logUtil.progress("TemplateAd onAdDismissed");
                }
            });

        }else {
            // The toast is posted through runOnMainThread, so this branch can be reached from any
            // thread.
            WelretiaSDK.getInstance().runOnMainThread(() -> Toast.makeText(WelretiaSDK.getInstance().getContext(), "视频缓存失败,请稍后尝试", Toast.LENGTH_LONG).show());
        }
    }

    /**
     * 设置模版广告容器边框尺寸
     */
    private void setTemplateAdSize(int i){
        // Turns the caller's padding index into pixels; see adSizeList for the values.
        mSize=adSizeList.get(i);
    }

    /**
     * 释放资源（在Activity或者Fragment销毁的生命周期函数中调用）
     */
    public void destroyTemplateAd() {
        // With no stored ad this does nothing, so it can run before the first load.
        MMTemplateAd ad = mAd.getValue();
        if (ad != null) {
            ad.destroy();
            // The ad reference is cleared once destroyed, so no ad is destroyed twice.
            mAd.setValue(null);
        }
    }

    /**
     * 未加载到原生广告，填充并加载普通广告
     * @param templateAdPosId  模板广告ID
     */
    private void loadGeneralAds(String templateAdPosId){
        XiaomiADSDK.getInstance().logUtil.d("TemplateAds filling and loading ordinary ads");
        // Marks the template cache as not ready whenever any fallback path is taken.
        templateAdReady = false;
        // Loads a banner only when this ID is the configured template banner ID and the server
        // strategy set banner type 1; AdsFilling keeps 0 until its response arrives, so before
        // that no banner fallback happens.
        if (templateAdPosId.equals(XiaomiADSDK.getInstance().templateBannerAdPosId)
                && AdsFilling.getInstance().getBannerType()==1){
            //模板Banner失败则加载Banner
            XiaomiADSDK.getInstance().loadBanner(true);
        }
        // Checked independently of the banner case, so if both configured IDs equal this ID, both
        // fallbacks run; interstitial type 1 from the strategy is required.
        if (templateAdPosId.equals(XiaomiADSDK.getInstance().templateInterstitialAdPosId)
                && AdsFilling.getInstance().getInterstitialType()==1){
            //模板插屏广告失败则加载插屏广告
            XiaomiADSDK.getInstance().showInterstitial();
        }
    }







}
