/* Stand-in for Xiaomi's ad SDK (an ad service; not served by any registry). */
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;

import java.util.List;

/** A feed ad that the app renders itself: shown once registered, its click views report clicks. */
public class MMFeedAd {
    public static final int PATTERN_VIDEO = 5;
    private final String title;
    private final String description;
    private final int patternType;
    private final MMAdImage icon;
    private final List<MMAdImage> imageList;
    private List<View> clickViews;

    public MMFeedAd(String title, String description, int patternType, MMAdImage icon, List<MMAdImage> imageList) {
        this.title = title;
        this.description = description;
        this.patternType = patternType;
        this.icon = icon;
        this.imageList = imageList;
    }

    public void registerView(Context context, ViewGroup adContainer, ViewGroup adView, List<View> creativeViews,
                             List<View> clickViews, FrameLayout.LayoutParams logoParams,
                             FeedAdInteractionListener listener, View.OnClickListener dislikeListener) {
        this.clickViews = clickViews;
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(this));
        }
        listener.onAdShown(this);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * A fixed text in this stub, whereas a real feed ad gives its own creative's call-to-action
     * text.
     */
    public String getCTAText() {
        return "Learn more";
    }

    public Bitmap getAdLogo() {
        // A fixed plain bitmap in this stub, not the logo that comes with a real ad.
        Bitmap logo = Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888);
        logo.eraseColor(0xFFFFB300);
        return logo;
    }

    public MMAdImage getIcon() {
        return icon;
    }

    public List<MMAdImage> getImageList() {
        return imageList;
    }

    public int getPatternType() {
        return patternType;
    }

    public View getVideoView(Context context) {
        View video = new View(context);
        video.setBackgroundColor(0xFF263238);
        return video;
    }

    public void destroy() {
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
    }

    public interface FeedAdInteractionListener {
        void onAdShown(MMFeedAd ad);

        void onAdClicked(MMFeedAd ad);

        void onAdError(MMFeedAd ad, MMAdError error);
    }
}
