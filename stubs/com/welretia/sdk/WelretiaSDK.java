/* Stand-in for the Welretia core SDK, the host that loads this plug-in (not served by any registry). */
package com.welretia.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.welretia.sdk.server.json.NewOrderData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Holds the host's configuration, runs work on the main looper, hands its activity's destroy to
 * every registered callback and makes orders. The callbacks that the plug-in makes on the host are
 * printed and kept in {@link #callbacks}.
 */
public class WelretiaSDK {
    private static WelretiaSDK instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<IActivityCallback> activityCallbacks = new ArrayList<>();
    public final List<String> callbacks = new ArrayList<>();
    private Application application;
    private Bundle metaData;
    private SDKParams sdkParams;

    public static WelretiaSDK getInstance() {
        if (instance == null) {
            instance = new WelretiaSDK();
        }
        return instance;
    }

    /** What the host reads from its app before it loads a channel plug-in. */
    public void init(Application application, Bundle metaData, SDKParams sdkParams) {
        this.application = application;
        this.metaData = metaData;
        this.sdkParams = sdkParams;
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public String getAppID() {
        return metaData.getString("WELRETIA_APP_ID");
    }

    public int getCurrChannel() {
        return metaData.getInt("WELRETIA_CHANNEL");
    }

    public void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void setActivityCallback(IActivityCallback callback) {
        activityCallbacks.add(callback);
    }

    /** The host activity's onDestroy. */
    public void onDestroy() {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onDestroy();
        }
    }

    public void newOrder(PayParams params, INewOrderListener listener) {
        if (params.getProductId() == null || params.getProductId().isEmpty()) {
            listener.onFailure("no product id");
            return;
        }
        listener.onSuccess(new NewOrderData(UUID.randomUUID().toString(), params.getProductId()));
    }

    public void onChannelInitialized() {
        report("onChannelInitialized");
    }

    public void onChannelInitializeFailed(String message) {
        report("onChannelInitializeFailed " + message);
    }

    public void onChannelLogin(UserInfo userInfo) {
        report("onChannelLogin " + userInfo);
    }

    public void onPaid(PayResult result, double price) {
        report("onPaid " + result + " price=" + price);
    }

    private void report(String callback) {
        System.out.println("[host] " + callback);
        callbacks.add(callback);
    }
}
