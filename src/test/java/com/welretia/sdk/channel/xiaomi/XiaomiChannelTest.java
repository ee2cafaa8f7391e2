/*
 * Checks the channel's user and pay sides against the host: application init and channel init
 * meeting in either order before onChannelInitialized is sent once, login retries and results, pay
 * reporting, and exit. MiCommplatform's setters choose the result codes that login, pay and exit
 * receive, and host.callbacks records what reached the host.
 */
package com.welretia.sdk.channel.xiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.welretia.sdk.IPay;
import com.welretia.sdk.IUser;
import com.welretia.sdk.PayParams;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;
import java.util.Collections;
import java.util.List;

public class XiaomiChannelTest extends HostTestBase {

    /**
     * Runs application init, then channel init, then idles, so host.callbacks starts with
     * onChannelInitialized.
     */
    private IUser startChannel() {
        new XiaomiApplication().onProxyCreate();
        IUser user = new XiaomiUser(activity);
        idle();
        return user;
    }

    @Test
    public void applicationInitFirstIsParkedUntilChannelInit() {
        new XiaomiApplication().onProxyCreate();
        // With channel init not yet run, application init sets canCallback and sends nothing.
        assertTrue(XiaomiApplication.canCallback);
        assertTrue(host.callbacks.isEmpty());
        new XiaomiUser(activity);
        idle();
        assertEquals(List.of("onChannelInitialized"), host.callbacks);
    }

    @Test
    public void channelInitFirstIsReportedByApplicationInit() {
        new XiaomiUser(activity);
        idle();
        assertTrue(host.callbacks.isEmpty());
        new XiaomiApplication().onProxyCreate();
        idle();
        // Channel init alone reports nothing; the later application init sends the report and
        // leaves canCallback false.
        assertFalse(XiaomiApplication.canCallback);
        assertEquals(List.of("onChannelInitialized"), host.callbacks);
    }

    @Test
    public void loginHandsTheAccountToTheHost() {
        IUser user = startChannel();
        user.login();
        idle();
        // Index 1 because index 0 is onChannelInitialized from startChannel; the callback is
        // passed as the message so a mismatch prints it.
        assertTrue(host.callbacks.get(1), host.callbacks.get(1).matches("onChannelLogin UserInfo\\{userId=\\d+, userName=Mi player, token=.+}"));
        assertTrue(user.isSupportMethod("login") && user.isSupportMethod("exit"));
        assertFalse(user.isSupportMethod("logout"));
    }

    @Test
    public void failedAndCancelledLoginsRetryUpToSevenTriesUntilASuccess() {
        IUser user = startChannel();
        MiCommplatform platform = MiCommplatform.getInstance();
        platform.setLoginCode(-102);
        user.login();
        idle();
        // With code -102, one login call ends after seven tries in total.
        assertEquals(7, platform.getLoginCount());
        // Codes 0, -12 and -18006 in turn: the total below expects 1, 7 and 1 more tries, so -12
        // retries like -102 while 0 and -18006 stop after one try.
        for (int code : new int[]{0, -12, -18006}) {
            platform.setLoginCode(code);
            user.login();
            idle();
        }
        assertEquals(7 + 1 + 7 + 1, platform.getLoginCount());
        // Only the code 0 login adds a callback to onChannelInitialized.
        assertEquals(2, host.callbacks.size());
    }

    @Test
    public void unverifiedLoginKillsTheProcess() {
        IUser user = startChannel();
        MiCommplatform.getInstance().setLoginCode(-104);
        user.login();
        idle();
        // ShadowProcess records the kill instead of ending the JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(1, host.callbacks.size());
    }

    @Test
    public void payIsReportedOnlyWhenBillingPays() {
        startChannel();
        IPay pay = new XiaomiPay(activity);
        pay.pay(new PayParams("gold_60", "60 gold", "6", 0, "cp-1"));
        // With the default pay code no callback is added.
        assertEquals(1, host.callbacks.size());
        MiCommplatform.getInstance().setPayCode(0);
        pay.pay(new PayParams("gold_60", "60 gold", "6", 0, "cp-1"));
        // The price string 6 appears as 6.0, and the extension is empty.
        assertEquals("onPaid PayResult{productId=gold_60, cpOrderId=cp-1, productName=60 gold, extension=} price=6.0",
                host.callbacks.get(1));
    }

    @Test
    public void payWithoutAnIntegerPriceOrAProductIsNotPaid() {
        startChannel();
        MiCommplatform.getInstance().setPayCode(0);
        IPay pay = new XiaomiPay(activity);
        // A price of 1.5 is not an integer and the next order has a null product id; neither
        // reaches the host even with pay code 0.
        pay.pay(new PayParams("gold_60", "60 gold", "1.5", 1, "cp-1"));
        pay.pay(new PayParams(null, "60 gold", "6", 1, "cp-2"));
        assertEquals(List.of("onChannelInitialized"), host.callbacks);
    }

    @Test
    public void exitEndsTheProcessOnlyWhenConfirmed() {
        IUser user = startChannel();
        MiCommplatform.getInstance().setExitCode(10002);
        // Turns System.exit into a SecurityException carrying the status, so the test can observe
        // exit without the JVM ending; checkPermission is overridden to allow everything else.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // With code 10002 exit returns normally; with 10001 it calls System.exit(0).
            user.exit();
            MiCommplatform.getInstance().setExitCode(10001);
            assertEquals("exit 0", assertThrows(SecurityException.class, user::exit).getMessage());
        } finally {
            // Removed in finally so later tests run without this manager.
            System.setSecurityManager(null);
        }
    }
}
