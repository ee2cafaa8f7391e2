/* Stand-in for the Welretia core SDK, the host that loads this plug-in (not served by any registry). */
package com.welretia.sdk.utils;

import android.content.pm.PackageManager;

import com.welretia.sdk.WelretiaSDK;

public class PermissionUtil {
    /** Whether the host app holds the permission. */
    public static boolean requestPermission(String permission) {
        return WelretiaSDK.getInstance().getContext().checkSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED;
    }
}
