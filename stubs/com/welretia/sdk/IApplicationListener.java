/* Stand-in for the Welretia core SDK, the host that loads this plug-in (not served by any registry). */
package com.welretia.sdk;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {
    void onProxyAttachBaseContext(Context base);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);
}
