/* Stand-in for Xiaomi's game-center SDK (sign-in and billing; not served by any registry). */
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
