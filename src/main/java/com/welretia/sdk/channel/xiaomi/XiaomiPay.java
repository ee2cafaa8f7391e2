/*
 * Payment adapter that forwards every pay request to the XiaomiSDK singleton and reports every
 * method name as supported.
 */
package com.welretia.sdk.channel.xiaomi;

import android.app.Activity;

import com.welretia.sdk.IPay;
import com.welretia.sdk.PayParams;

public class XiaomiPay implements IPay {

    public XiaomiPay(Activity activity) {
    }

    @Override
    public void pay(PayParams params) {
        XiaomiSDK.getInstance().pay(params);
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }
}
