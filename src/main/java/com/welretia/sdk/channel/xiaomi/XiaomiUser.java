/*
 * User-facing adapter that posts XiaomiSDK initialization to the main thread as soon as it is
 * constructed. It forwards login, exit and extra-data calls to that singleton. Only "login" and
 * "exit" are listed as supported; the other account methods have empty bodies, and
 * showAccountCenter returns false.
 */
package com.welretia.sdk.channel.xiaomi;

import android.app.Activity;

import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.IUser;
import com.welretia.sdk.UserExtraData;
import com.welretia.sdk.utils.Arrays;

public class XiaomiUser implements IUser {
    private String[] supportedMethods = {"login", "exit"};

    public XiaomiUser(final Activity activity) {
        WelretiaSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // XiaomiSDK needs the activity stored here before its login, pay or exit calls can
                // use it as their context.
                XiaomiSDK.getInstance().initSDK(activity, WelretiaSDK.getInstance().getSDKParams());
            }
        });
    }

    @Override
    public void login() {
        XiaomiSDK.getInstance().logUtil.progress("user login...");
        // Posting keeps the miLogin call on the main thread, the same thread the constructor used
        // for initialization.
        WelretiaSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                XiaomiSDK.getInstance().login();
            }
        });
    }

    @Override
    public void switchLogin() {

    }

    @Override
    public void submitExtraData(UserExtraData userExtraData) {
        XiaomiSDK.getInstance().submitExtraData(userExtraData);
    }

    @Override
    public void logout() {

    }

    @Override
    public void loginCustom(String custom) {

    }

    @Override
    public boolean isSupportMethod(String method) {
        return Arrays.contain(supportedMethods, method);
    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public void exit() {
        XiaomiSDK.getInstance().exit();
    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void queryAntiAddiction() {

    }

    @Override
    public void postGiftCode(String code) {

    }
}
