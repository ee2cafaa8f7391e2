/*
 * Wraps MiCommplatform for the channel layer as a lazily created singleton. It keeps the activity
 * passed to initSDK and uses it as the context for every later login, payment and exit call, so
 * initSDK must run first. Initialization registers an activity callback, sets isInit and, if the
 * application-side init has already finished, reports its outcome. Logins become a UserInfo for
 * onChannelLogin, with automatic retries after failures or cancels. Payments first create a server
 * order through newOrder, then start miUniPay with that order's data and report success through
 * onPaid.
 */
package com.welretia.sdk.channel.xiaomi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.IActivityCallback;
import com.welretia.sdk.INewOrderListener;
import com.welretia.sdk.PayParams;
import com.welretia.sdk.PayResult;
import com.welretia.sdk.SDKParams;
import com.welretia.sdk.UserExtraData;
import com.welretia.sdk.UserInfo;
import com.welretia.sdk.log.LogUtil;
import com.welretia.sdk.server.json.NewOrderData;
import com.welretia.sdk.utils.GUtils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class XiaomiSDK {
    private static XiaomiSDK instance;
    private static final String version = "3.2.8";
    private String appId;
    private String userId;
    // 错误登录的次数
    private int loginLimitNum = 0;
    /**
     * Set by initSDK0; XiaomiApplication reads it to decide whether it may report the init result
     * directly.
     */
    public boolean isInit;

    public LogUtil logUtil = LogUtil.of("小米", "网游登录&支付");
    private Activity context;

    private XiaomiSDK() {
        logUtil.parameter("ATSDK_XiaomiNT version: " + "1.0.1");
        logUtil.parameter("XiaomiNT SDK version: " + version);
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards, so the
     * constructor's version log lines appear once.
     */
    public static XiaomiSDK getInstance() {
        if (instance == null) {
            instance = new XiaomiSDK();
        }
        return instance;
    }

    /**
     * The activity is stored before anything else because initSDK0 passes it to onUserAgreed and
     * later calls use it as their context.
     */
    public void initSDK(Activity context, SDKParams params) {
        this.context = context;
        parseParams(params);
        initSDK();
    }

    private void initSDK() {
        // Of the lifecycle hooks, only onDestroy does anything: it forwards to MiCommplatform.
        WelretiaSDK.getInstance().setActivityCallback(new IActivityCallback() {
            @Override
            public void onCreate() {

            }

            @Override
            public void onRestart() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onDestroy() {
                MiCommplatform.getInstance().onMainActivityDestory();
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void attachBaseContext(Context base) {

            }

            @Override
            public void onNewIntent(Intent newIntent) {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void onBackPressed() {

            }
        });
        initSDK0();
    }

    private void parseParams(SDKParams params) {
        appId = params.getString("XIAOMI_APP_ID");
    }


    private void initSDK0() {
        logUtil.progress("Xiaomi Activity onCreate" + XiaomiApplication.canCallback);
        // Set before canCallback is checked, so an init result arriving after this point goes
        // through onXiaomiInitResult instead of being parked.
        isInit = true;
        MiCommplatform.getInstance().onUserAgreed(context);
        // False means the application-side init has not finished yet and will report through
        // onXiaomiInitResult; true means this method reports the stored initSuccess outcome
        // itself.
        if (XiaomiApplication.canCallback) {
            if (XiaomiApplication.initSuccess) {
                // The initialized event is posted to the main thread, while the failure event is
                // sent on the calling thread.
                WelretiaSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        WelretiaSDK.getInstance().onChannelInitialized();
                        logUtil.progress("Xiaomi Activity onCreate -> success");
                    }
                });
            } else {
                WelretiaSDK.getInstance().onChannelInitializeFailed("");
                logUtil.progress("Xiaomi Activity onCreate -> error");
            }
        }
    }

    /**
     * getIdentifier looks the name and type up in the activity's package and returns 0 when no
     * such resource exists.
     */
    private int getResourceId(String key, String type) {
        return context.getResources().getIdentifier(key, type, context.getPackageName());
    }

    /**
     * Called from XiaomiApplication's init callback once initSDK0 has run; success is posted to
     * the main thread and failure is passed on directly with the given message.
     */
    public void onXiaomiInitResult(boolean isSuccess, final String message) {
        if (isSuccess) {
            WelretiaSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    WelretiaSDK.getInstance().onChannelInitialized();
                }
            });
        } else {
            WelretiaSDK.getInstance().onChannelInitializeFailed(message);
        }
    }

    public void login() {
        // Incremented on every call, including retries made from the callback, and reset on
        // success or when the retries give up.
        loginLimitNum++;
        MiCommplatform.getInstance().miLogin(context, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                XiaomiSDK.getInstance().logUtil.progress("code：" + code);
                switch (code) {
                    // A login already in progress is only logged, so this attempt produces no
                    // login event.
                    case -18006:
                        XiaomiSDK.getInstance().logUtil.progress("登录操作正在进行中");
                        break;
                    case -104:
                        XiaomiSDK.getInstance().logUtil.progress("没有进行实名认证");
                        // 没有进行实名认证，退出程序
                        android.os.Process.killProcess(android.os.Process.myPid());
                        break;
                    case -102:
                        XiaomiSDK.getInstance().logUtil.progress("登录失败");
                        // Failed and cancelled logins retry automatically; with the counter
                        // starting at 0 that allows up to 7 attempts in a row before giving up
                        // silently and resetting the counter for the next login.
                        if(loginLimitNum <= 6)
                            login();
                        else
                            loginLimitNum = 0;
                        break;
                    case 0:
                        loginLimitNum = 0;
                        XiaomiSDK.getInstance().logUtil.progress("登录成功");
                        // The account uid serves as both the stored userId and the UserInfo id,
                        // with the nickname and session id completing the UserInfo.
                        userId = miAccountInfo.getUid();
                        UserInfo userInfo = new UserInfo(miAccountInfo.getUid(), miAccountInfo.getNikename(), miAccountInfo.getSessionId());
                        WelretiaSDK.getInstance().onChannelLogin(userInfo);
                        break;
                    case -12:
                        XiaomiSDK.getInstance().logUtil.progress("取消登录");
                        // Cancels share the counter with failures, so four failures followed by
                        // three cancels also stop after seven attempts in total.
                        if(loginLimitNum <= 6)
                            login();
                        else
                            loginLimitNum = 0;
                        break;

                    default:
                        // Any other code is only logged and ends the attempt without a retry or a
                        // login event.
                        XiaomiSDK.getInstance().logUtil.progress("登录失败, errorCode=" + code);
                        break;
                }
            }
        });
    }

    /**
     * Reports a login without MiCommplatform, using the device id from GUtils as the user id plus
     * fixed name and token strings.
     */
    void generalLogin() {
        logUtil.progress("general login...");
        final UserInfo info = new UserInfo(GUtils.getDeviceID(context), "WelreTia_userName", "WelreTia_userToken");
        WelretiaSDK.getInstance().onChannelLogin(info);
        logUtil.progress("general login success");
    }

    public void pay(final PayParams payParams) {
        // miUniPay starts only in onSuccess, after the server order exists; a newOrder failure
        // just logs its message.
        WelretiaSDK.getInstance().newOrder(payParams, new INewOrderListener() {
            @Override
            public void onSuccess(final NewOrderData newOrderData) {
                MiBuyInfo info = new MiBuyInfo();
                info.setCpOrderId(payParams.getCpOrderId());
                // cpUserInfo carries the order id returned by the server, while cpOrderId keeps
                // the id from the caller's PayParams.
                info.setCpUserInfo(newOrderData.getCpOrderId());//自定义透传字段
                try {
                    // The price string must parse as an integer: "6" sets an amount of 6, while
                    // "6.00" throws and is caught and logged below.
                    info.setAmount(Integer.valueOf(payParams.getPrice()));//支付金额
                } catch (Exception e) {
                    e.printStackTrace();
                    XiaomiSDK.getInstance().logUtil.exception("请检查支付价格是否为1或1以上的整数, errorMsg=" + e.getMessage(), new Throwable(e));
                }
                info.setProductCode(newOrderData.getProductId());//商品信息
                // A buyNum of 0 is sent as a count of 1; any other value is passed through
                // unchanged.
                info.setCount(payParams.getBuyNum() == 0 ? 1 : payParams.getBuyNum());//商品数量，默认为1
                MiCommplatform.getInstance().miUniPay(context, info, new OnPayProcessListener() {
                    @Override
                    public void finishPayProcess(int code) {
                        switch (code) {
                            case 0:
                                // 充值成功
                                XiaomiSDK.getInstance().logUtil.progress("支付成功");
                                PayResult result = new PayResult(newOrderData.getProductId(), payParams.getCpOrderId(), payParams.getProductName(), "");
                                // The same price string is reported to onPaid as a double, so "6"
                                // becomes 6.0.
                                WelretiaSDK.getInstance().onPaid(result, Double.valueOf(payParams.getPrice()));
                                break;
                            // In-progress, failed and cancelled payments are only logged; no
                            // failure event is sent to WelretiaSDK.
                            case -18006:
                                XiaomiSDK.getInstance().logUtil.progress("支付正在进行中");
                                break;
                            case -18003:
                                XiaomiSDK.getInstance().logUtil.progress("支付失败");
                                break;
                            case -18004:
                                XiaomiSDK.getInstance().logUtil.progress("支付取消");
                                break;
                            default:
                                XiaomiSDK.getInstance().logUtil.progress("支付失败, errorCode=" + code);
                                break;
                        }
                    }
                });
            }

            @Override
            public void onFailure(String errorMsg) {
                XiaomiSDK.getInstance().logUtil.progress("支付失败, errorMsg=" + errorMsg);
            }
        });
    }

    public void exit() {
        MiCommplatform.getInstance().miAppExit(context, new OnExitListner() {
            @Override
            public void onExit(int code) {
                // 10001: 用户确认退出
                if (code == 10001) {
                    // Only the confirmed-exit code ends the process; any other code leaves the app
                    // running.
                    System.exit(0);
                }
            }
        });
    }

    public void submitExtraData(UserExtraData userExtraData) {
    }

}
