/* Stand-in for Xiaomi's ad SDK (an ad service; not served by any registry). */
package com.xiaomi.ad.mediation.bannermimo;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

/** Shows its creative in the container; a click on the creative closes it (dismissed). */
public class MMBannerAd {
    private final ViewGroup container;
    private boolean destroyed;

    MMBannerAd(ViewGroup container) {
        this.container = container;
    }

    public void show(AdBannerActionListener listener) {
        if (destroyed) {
            listener.onAdRenderFail(-1, "destroyed");
            return;
        }
        TextView creative = new TextView(container.getContext());
        creative.setText("Banner ad  \u2715");
        creative.setTextColor(Color.WHITE);
        creative.setBackgroundColor(0xFF1565C0);
        creative.setOnClickListener(view -> {
            container.removeView(creative);
            listener.onAdDismissed();
        });
        container.addView(creative);
        listener.onAdShow();
    }

    public void destroy() {
        destroyed = true;
        container.removeAllViews();
    }

    public interface AdBannerActionListener {
        void onAdDismissed();

        void onAdRenderFail(int code, String msg);

        void onAdClicked();

        void onAdShow();
    }
}
