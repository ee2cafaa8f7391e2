/* Stand-in for Xiaomi's game-center SDK (sign-in and billing; not served by any registry). */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Init finishes with success; login answers with one account that it makes; billing refuses an
 * order without an amount or count and otherwise answers unpaid (cancelled); the exit dialog
 * answers confirm (10001). A test's own call may set the next login, pay or exit code.
 */
public class MiCommplatform {
    public static final int CODE_PAY_FAIL = -18003;
    public static final int CODE_PAY_CANCEL = -18004;
    public static final int CODE_EXIT_CONFIRM = 10001;
    private static MiCommplatform instance;
    private MiAccountInfo account;
    private int loginCode = 0;
    private int payCode = CODE_PAY_CANCEL;
    private int exitCode = CODE_EXIT_CONFIRM;
    private int loginCount;
    private boolean mainActivityDestroyed;

    public static MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    public static void Init(Context context, MiAppInfo info, OnInitProcessListener listener) {
        listener.finishInitProcess(new ArrayList<>(), 0);
    }

    public void onUserAgreed(Activity activity) {
    }

    /**
     * This stub shows no sign-in screen and makes its own account, unlike the real SDK.
     */
    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        loginCount++;
        if (loginCode != 0) {
            listener.finishLoginProcess(loginCode, null);
            return;
        }
        if (account == null) {
            account = new MiAccountInfo(String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L)),
                    "Mi player", UUID.randomUUID().toString());
        }
        listener.finishLoginProcess(0, account);
    }

    /**
     * This stub never takes payment, unlike real billing.
     */
    public void miUniPay(Activity activity, MiBuyInfo info, OnPayProcessListener listener) {
        listener.finishPayProcess(info.getAmount() < 1 || info.getCount() < 1 ? CODE_PAY_FAIL : payCode);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(exitCode);
    }

    public void onMainActivityDestory() {
        mainActivityDestroyed = true;
    }

    public boolean isMainActivityDestroyed() {
        return mainActivityDestroyed;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public void setLoginCode(int loginCode) {
        this.loginCode = loginCode;
    }

    public void setPayCode(int payCode) {
        this.payCode = payCode;
    }

    public void setExitCode(int exitCode) {
        this.exitCode = exitCode;
    }
}
