/* Stand-in for the Welretia core SDK, the host that loads this plug-in (not served by any registry). */
package com.welretia.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

public interface IActivityCallback {
    void onCreate();

    void onRestart();

    void onStart();

    void onPause();

    void onStop();

    void onResume();

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);

    void attachBaseContext(Context base);

    void onNewIntent(Intent newIntent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void onBackPressed();
}
