/* Stand-in for Xiaomi's ad SDK (an ad service; not served by any registry). */
package com.xiaomi.ad.mediation.template;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdError;

/** Renders its creative into the template container and is shown. */
public class MMTemplateAd {
    private final ViewGroup container;
    private TextView creative;

    MMTemplateAd(ViewGroup container) {
        this.container = container;
    }

    /**
     * Draws a fixed text label, not a served ad creative.
     */
    public void showAd(TemplateAdInteractionListener listener) {
        creative = new TextView(container.getContext());
        creative.setText("Template ad");
        creative.setTextColor(Color.WHITE);
        creative.setBackgroundColor(0xFF6A1B9A);
        container.addView(creative);
        listener.onAdLoaded();
        listener.onAdShow();
    }

    public void destroy() {
        container.removeView(creative);
    }

    public interface TemplateAdInteractionListener {
        void onAdLoaded();

        void onAdRenderFailed();

        void onError(MMAdError error);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();
    }
}
