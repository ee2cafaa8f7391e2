/* Stand-in for the Welretia core SDK, the host that loads this plug-in (not served by any registry). */
package com.welretia.sdk.channel.splash;

import android.content.Context;
import android.content.SharedPreferences;

/** The host splash's helpers: its flags in SharedPreferences, resource ids by name, dp to px. */
public class Utils {
    private static SharedPreferences preferences;

    public static void initPreferences(Context context) {
        preferences = context.getSharedPreferences("welretia_splash", Context.MODE_PRIVATE);
    }

    public static boolean readPreferences(String key) {
        return preferences.getBoolean(key, false);
    }

    public static void writePreferences(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
