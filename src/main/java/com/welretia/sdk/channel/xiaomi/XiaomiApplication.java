/*
 * Starts MiCommplatform from the application's proxy create hook, using the app id and key read
 * from the SDK metadata, and shares the result with XiaomiSDK through static flags. Either side
 * may finish first. When the init callback arrives, it reports straight to XiaomiSDK if that
 * activity-side setup has already set isInit. Otherwise it sets canCallback, and the setup reports
 * the result itself when it runs later.
 */
package com.welretia.sdk.channel.xiaomi;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.IApplicationListener;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

public class XiaomiApplication extends Application implements IApplicationListener {
    /**
     * Read by XiaomiSDK.initSDK0 to choose between the initialized and failed events, but only
     * once canCallback is set.
     */
    public static boolean initSuccess = false;
    public static boolean canCallback = false;
    public static String failMessage;

    private String getMetaStr(String key) {
        return WelretiaSDK.getInstance().getMetaData().getString(key);
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {

    }

    @Override
    public void onProxyCreate() {
        final String appId = getMetaStr("XIAOMI_APP_ID").trim();
        final String appKey = getMetaStr("XIAOMI_APP_KEY").trim();
        XiaomiSDK.getInstance().logUtil.parameter("Xiaomi_appId: " + appId
                + ", Xiaomi_appKey: " + appKey);
        XiaomiSDK.getInstance().logUtil.parameter("Application: " + WelretiaSDK.getInstance().getApplication());
        MiAppInfo info = new MiAppInfo();
        info.setAppId(appId);
        info.setAppKey(appKey);
        MiCommplatform.Init(WelretiaSDK.getInstance().getApplication(), info, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> msg, int code) {
                XiaomiSDK.getInstance().logUtil.progress("Xiaomi init success");
                XiaomiApplication.initSuccess = true;
                // If the activity side has not run yet, the result is parked in canCallback for
                // initSDK0 to report.
                if (XiaomiSDK.getInstance().isInit) {
                    XiaomiSDK.getInstance().onXiaomiInitResult(true, "");
                } else {
                    XiaomiApplication.canCallback = true;
                }
            }

            @Override
            public void onMiSplashEnd() {

            }
        });
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }
}
