/* Stand-in for Xiaomi's game-center SDK (sign-in and billing; not served by any registry). */
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {
    void finishInitProcess(List<String> msg, int code);

    void onMiSplashEnd();
}
