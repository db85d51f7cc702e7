// Stand-in for Google Mobile Ads (an ad service that no registry here serves): only the members
// that the app calls. No native ad is ever loaded, so these only hold views.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import java.util.List;

public interface UnifiedNativeAd {
    String getHeadline();

    String getBody();

    String getCallToAction();

    Image getIcon();

    String getPrice();

    String getStore();

    Double getStarRating();

    String getAdvertiser();

    List<Image> getImages();

    VideoController getVideoController();

    void destroy();

    interface Image {
        Drawable getDrawable();
    }

    interface VideoController {
        boolean hasVideoContent();
    }

    interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
