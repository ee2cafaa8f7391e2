/* Stand-in for the Welretia core SDK, the host that loads this plug-in (not served by any registry). */
package com.welretia.sdk;

public interface IPay {
    void pay(PayParams params);

    boolean isSupportMethod(String method);
}
