/*
 * Fetches an ad strategy configuration from a server and keeps four integer settings that other
 * classes read through getters, such as the banner and interstitial fallback checks in
 * XiaomiTemplateAd. getAdsFillingData fills the URL template with app ID, channel name and version
 * name, then requests and parses the JSON reply on a new thread. The settings change only when
 * message is "ok", status is 1, data is present and data.new_status is 1; otherwise they keep
 * their earlier values, which start at 0.
 */
package com.welretia.sdk.channel.xiaomi.utils;

import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.channel.xiaomi.ad.XiaomiADSDK;
import com.welretia.sdk.constant.ChannelConstantEnum;
import com.welretia.sdk.utils.WelretiaHttpUtils;

import org.json.JSONObject;

/*
 * 策略广告 
 * 
 */
public class AdsFilling {
    /**
     * Created lazily by getInstance with no locking.
     */
    private static AdsFilling instance;//单例模式
    /**
     * The URL is a format template with three %s slots: app ID, channel, version. The system
     * property welretia.xiaomi.strategyUrl replaces it.
     */
    private String url=System.getProperty("welretia.xiaomi.strategyUrl", "https://ads.example/cbc/API/get_game_ad_tactics.php?action=ad_tactics&app_udid=%s&channel_id=%s&review_version=%s");
    /**
     * Value 1 makes XiaomiTemplateAd load a banner when the template banner fails.
     */
    private volatile int bannerType = 0;//banner广告类型
    /**
     * Value 1 makes XiaomiTemplateAd show an interstitial when the template interstitial fails.
     */
    private volatile int interstitialType = 0;//插屏广告类型
    /**
     * Set from data.high_frequency and exposed through getFrequencyType.
     */
    private volatile int frequencyType = 0;//插屏广告频率开关
    /**
     * Set from data.frequency and exposed through getFrequencyNum.
     */
    private volatile int frequencyNum = 0;//插屏广告频率次数

    private AdsFilling(){}

    public static AdsFilling getInstance() {
        if (null == instance) {
            instance = new AdsFilling();
        }
        return instance;
    }

    /**
     * 获取配置
     */
    public void getAdsFillingData(){
        final String appid= WelretiaSDK.getInstance().getAppID();
        final String channel_id= getChannelName();
        // Stays null if the version lookup throws; String.format then writes "null" into the URL.
        String version=null;
        try {
            version= Utils.getVersionName(WelretiaSDK.getInstance().getContext());
        }catch (Exception e){
            e.printStackTrace();
        }
        // The formatted URL overwrites the template field, so a later call formats the already
        // filled URL rather than the template.
        this.url=String.format(url,appid,channel_id,version);
        XiaomiADSDK.getInstance().logUtil.progress("Get AdsFilling Data,url="+url);
        // The request runs on a new thread. The fields it sets are volatile ints read from other
        // threads, and they keep their default of 0 until the response is parsed.
        new Thread(() -> {
            try {
                String httpGetResults = WelretiaHttpUtils.httpGet(url);
                XiaomiADSDK.getInstance().logUtil.progress("httpGetResults="+httpGetResults);

                // A null or blank body counts as a failed request and leaves the settings
                // unchanged.
                if (httpGetResults != null && !Utils.isEmpty(httpGetResults)) {
                    JSONObject jsonObject = new JSONObject(httpGetResults);
                    String message = jsonObject.getString("message");
                    // getString throws JSONException when "message" is absent; the catch below
                    // logs it.
                    if (message.equals("ok")) {
                        //读取status，0标识关闭广告功能，1标识开启广告功能
                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            //如果status开关开启，则根据data读取策略广告配置
                            if(jsonObject.get("data")!=null){
                                JSONObject jsonObjectData = (JSONObject) jsonObject.get("data");
                                //new_status为1则打开策略配置
                                int new_status = jsonObjectData.getInt("new_status");
                                // new_status 0 keeps the previous settings, which stay 0 unless an
                                // earlier response set them.
                                if (new_status == 1) {
                                    //Banner广告类型
                                    bannerType = jsonObjectData.getInt("banner_type");
                                    //插屏广告类型
                                    interstitialType = jsonObjectData.getInt("interstitial_type");
                                    //插屏广告频率开关
                                    frequencyType = jsonObjectData.getInt("high_frequency");
                                    //插屏广告频率次数
                                    frequencyNum = jsonObjectData.getInt("frequency");
                                    // The four fields are assigned one after another, so if a
                                    // later key such as "frequency" is missing, the fields before
                                    // it are already updated when the exception is caught.
                                    XiaomiADSDK.getInstance().logUtil.progress("bannerType="+bannerType+",interstitialType="+interstitialType+",frequencyType="+frequencyType+",frequencyNum="+frequencyNum);
                                } else {
                                    XiaomiADSDK.getInstance().logUtil.progress("new_status不为1,广告策略开关状态为关闭状态");
                                }
                            }else {
                                XiaomiADSDK.getInstance().logUtil.e("data为null,请求结果失败");
                            }

                        } else {
                            XiaomiADSDK.getInstance().logUtil.progress("status不为1,广告开关状态为关闭状态");
                        }
                    } else {
                        XiaomiADSDK.getInstance().logUtil.e("message不为ok,请求结果失败");
                    }
                } else {
                    XiaomiADSDK.getInstance().logUtil.e("访问服务器失败，请确认服务器能正常访问或访问链接没问题");
                }
            } catch (Exception e) {
                // Any parse or network exception ends the thread after logging; the settings keep
                // whatever was assigned so far.
                XiaomiADSDK.getInstance().logUtil.e(e.toString());
                e.printStackTrace();
            }
        }).start();
    }

    public int getBannerType() {
        return bannerType;
    }
    public int getInterstitialType() {
        return interstitialType;
    }
    public int getFrequencyType(){
        return frequencyType;
    }

    public int getFrequencyNum() {
        return frequencyNum;
    }


    /**
     * 获取渠道名称
     * @return 渠道名称
     */
    private String getChannelName(){
        // Default name used when no channel matches.
        String channelName = ChannelConstantEnum.EMPTY.getData().getAnalyticKey();
        int currChannel = WelretiaSDK.getInstance().getCurrChannel();
        //渠道为21或999时直接从安装包meta渠道中读取，其他渠道读取枚举类中的渠道值
        if (currChannel == 999 || currChannel == 21){
            channelName=Utils.getChannelFromMeta(WelretiaSDK.getInstance().getContext());
        }else {
            // The first enum entry whose channel ID matches wins; with no match the default name
            // stays.
            for(ChannelConstantEnum cce : ChannelConstantEnum.values()){
                if (cce.getData().getChannelId() == currChannel){
                    channelName = cce.getData().getAnalyticKey();
                    break;
                }
            }
        }
        XiaomiADSDK.getInstance().logUtil.progress("获取渠道名为："+channelName);
        return channelName;
    }



}
