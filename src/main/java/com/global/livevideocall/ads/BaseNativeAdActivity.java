/*
 * Loads and shows native ads from AdMob or the Facebook Audience Network for the activities that
 * extend this class; the string in Constant.adNetwork picks the network. onCreate starts a load
 * only when nothing is cached for that network. loadNativeAd stores each loaded ad in a static
 * field on Constant, so every activity shares one cached ad. showNativeAd draws that ad into a
 * caller's LinearLayout and, through the static adRequestCount, starts a new load on every third
 * display. A click on an ad also starts a new load. Each entry point first checks
 * Constant.canShowAds.
 */
package com.global.livevideocall.ads;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.global.livetalk.livevideocall.randomcall.R;
import com.global.livevideocall.Constant;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseNativeAdActivity extends AppCompatActivity {
    /**
     * Static, so it counts displays across all subclasses and instances, not per screen. It is
     * raised on each showNativeAd call that passes canShowAds, even when no ad is cached, and goes
     * back to 0 when it reaches 3.
     */
    public static int adRequestCount = 0;

    /**
     * Sends one asynchronous request to the chosen network. The result only arrives later, in the
     * listener, which swaps it into the static cache. If adNetwork matches neither string, nothing
     * is requested. Exceptions thrown while building or sending the request are printed and
     * swallowed, so a caller never sees them.
     */
    public void loadNativeAd() {
        if (Constant.canShowAds(this)) {
            if (Constant.adNetwork.equals("admob")) {
                try {
                    AdLoader.Builder builder = new AdLoader.Builder(this, Constant.admobNativeAdId);
                    builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd loadedAd) {
                            // Only one AdMob ad is cached: the previous one is destroyed
                            // before the reference is overwritten.
                            if (Constant.admobNativeAd != null) {
                                Constant.admobNativeAd.destroy();
                            }
                            Constant.admobNativeAd = loadedAd;
                        }
                    });
                    // A failed load is only logged. The cached ad, if any, stays as it was, and no
                    // retry is started here.
                    builder.withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Log.e("MainActivity", "The previous native ad failed to load. Attempting to load another.");
                        }

                        // Each click starts a new load. This chains loads
                        // without going through the display counter.
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            // Runs on the activity that started this load, and that activity may
                            // no longer be on screen.
                            loadNativeAd();
                        }
                    });
                    AdLoader adLoader = builder.build();
                    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                    adLoader.loadAd(adRequestBuilder.build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Constant.adNetwork.equals("facebook")) {
                try {
                    NativeAdBase nativeAd = new NativeAd(BaseNativeAdActivity.this, "YOUR_FACEBOOK_PLACEMENT_ID");
                    // The listener goes into the load config before loadAd, so every callback for
                    // this request reaches the methods below.
                    nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
                        @Override
                        public void onMediaDownloaded(Ad ad) {
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            Log.e("FBB", adError.getErrorMessage());
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Same single-slot cache as the AdMob branch: the old ad is destroyed
                            // first, then the new one replaces it.
                            Ad previousAd = Constant.facebookNativeAd;
                            if (previousAd != null) {
                                previousAd.destroy();
                            }
                            Constant.facebookNativeAd = ad;
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // As with AdMob, a click starts a new load and skips adRequestCount.
                            loadNativeAd();
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    }).build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Asset views must be bound with the setXView calls before the getXView calls below, because
     * each getter returns what its setter stored. If an id is missing from the layout, the later
     * getter returns null and the cast or visibility call throws. setNativeAd comes last, after
     * every asset view is in place.
     */
    public void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView unifiedNativeAdView) {
        unifiedNativeAdView.setMediaView(unifiedNativeAdView.findViewById(R.id.ad_media));
        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_body));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_icon));
        unifiedNativeAdView.setPriceView(unifiedNativeAdView.findViewById(R.id.ad_price));
        unifiedNativeAdView.setStarRatingView(unifiedNativeAdView.findViewById(R.id.ad_stars));
        unifiedNativeAdView.setStoreView(unifiedNativeAdView.findViewById(R.id.ad_store));
        unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.ad_advertiser));
        ((TextView) unifiedNativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        // Optional text assets use INVISIBLE, so their space stays reserved and the layout does
        // not shift. The icon below uses GONE and gives up its space.
        if (nativeAd.getBody() == null) {
            unifiedNativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) unifiedNativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            unifiedNativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            unifiedNativeAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            unifiedNativeAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            unifiedNativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) unifiedNativeAdView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            unifiedNativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        unifiedNativeAdView.setNativeAd(nativeAd);
    }

    /**
     * Each call redraws the cached ad; it does not load a new one. The counter goes up before the
     * null check on the cache, so calls made while nothing is cached still move it toward the next
     * reload. Example: calls 1 and 2 leave it at 1 and 2, call 3 brings it to 3 and triggers
     * loadNativeAd, and call 4 sets it to 1.
     */
    public void showNativeAd(LinearLayout linearLayout, Context context) {
        if (Constant.canShowAds(context)) {
            adRequestCount++;
            if (Constant.adNetwork.equals("admob")) {
                if (Constant.admobNativeAd != null) {
                    try {
                        // Inflated with no parent. The root of ad_unified has to be a
                        // UnifiedNativeAdView, or the cast throws and the catch below prints it,
                        // leaving the container unchanged.
                        UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                        populateAdView(Constant.admobNativeAd, unifiedNativeAdView);
                        // The container is cleared before the add, so it holds one ad view at
                        // most.
                        linearLayout.removeAllViews();
                        linearLayout.addView(unifiedNativeAdView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (Constant.adNetwork.equals("facebook")) {
                try {
                    if (Constant.facebookNativeAd != null) {
                        View item = LayoutInflater.from(context).inflate(R.layout.item_native_ad, null);

                        // The Facebook layout is wrapped in a NativeAdLayout, which AdOptionsView
                        // takes below as its container.
                        NativeAdLayout nativeAdLayout = new NativeAdLayout(context);
                        nativeAdLayout.addView(item);

                        // The cast holds for objects stored by loadNativeAd, since that method
                        // only builds NativeAd instances.
                        NativeAd mAd = (NativeAd) Constant.facebookNativeAd;
                        // The same cached ad can be shown again in a freshly inflated view, so its
                        // old view registration is dropped before it is registered again below.
                        mAd.unregisterView();

                        com.facebook.ads.MediaView nativeAdIcon = item.findViewById(R.id.adIconView);
                        TextView nativeAdTitle = item.findViewById(R.id.tvAdTitle);
                        TextView nativeAdBody = item.findViewById(R.id.tvAdBody);
                        Button nativeAdCallToAction = item.findViewById(R.id.btnCTA);
                        LinearLayout adChoicesContainer = item.findViewById(R.id.adChoicesContainer);
                        com.facebook.ads.MediaView nativeAdMedia = item.findViewById(R.id.mediaView);
                        TextView sponsoredLabel = item.findViewById(R.id.sponsored_label);

                        // Set the Text.
                        nativeAdTitle.setText(mAd.getAdvertiserName());
                        nativeAdBody.setText(mAd.getAdBodyText());
                        nativeAdCallToAction.setText(mAd.getAdCallToAction());
                        sponsoredLabel.setText(mAd.getSponsoredTranslation());

                        // Create a AdOptionsView
                        AdOptionsView adOptionsView = new AdOptionsView(context, mAd, nativeAdLayout);
                        // Emptied first so an earlier AdOptionsView is not left beside the new
                        // one.
                        adChoicesContainer.removeAllViews();
                        adChoicesContainer.addView(adOptionsView);

                        // Register the CTA button and media view to listen for clicks.
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(nativeAdCallToAction);
                        clickableViews.add(nativeAdMedia);
                        // Only the call-to-action button and the media view are passed as
                        // clickable. The item view is the root the ad tracks.
                        mAd.registerViewForInteraction(item, nativeAdMedia, nativeAdIcon, clickableViews);

                        linearLayout.removeAllViews();
                        linearLayout.addView(nativeAdLayout);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Load a fresh native ad after every third display.
            if (adRequestCount == 3) {
                adRequestCount = 0;
                // Checked again, this time against the activity and not the context passed in.
                if (Constant.canShowAds(this)) {
                    if (Constant.adNetwork.equals("admob") || Constant.adNetwork.equals("facebook")) {
                        loadNativeAd();
                    }
                }
            }
        }

    }

    /**
     * Loads on creation only when the chosen network's cache is empty. The first activity fills
     * the shared cache, and later ones reuse it until showNativeAd or a click asks for a new ad.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Constant.canShowAds(this)) {
            if (Constant.adNetwork.equals("admob")) {
                if (Constant.admobNativeAd == null) {
                    loadNativeAd();
                }
            } else if (Constant.adNetwork.equals("facebook")) {
                if (Constant.facebookNativeAd == null) {
                    loadNativeAd();
                }
            }
        }
    }
}
