package com.global.livevideocall;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.global.livetalk.livevideocall.randomcall.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class NativeAdActivity extends AppCompatActivity{

    /**
     * Does nothing without a network connection, and any exception during setup is only logged.
     */
    public void loadNativeAd() {
        boolean isNetworkAvailable = Constant.isNetworkAvailable(this);

        if (isNetworkAvailable) {
            try {
                AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.admob_native));

                builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {

                        // Holds at most one ad: the old one is destroyed before the new one
                        // replaces it in the shared field.
                        UnifiedNativeAd old = Constant.admobNativeAd;
                        if (old != null) {
                            old.destroy();
                            Constant.admobNativeAd = null;
                        }

                        Constant.admobNativeAd = nativeAd;
                    }
                });

                builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();

                        // Each click starts a further load through this same method.
                        loadNativeAd();
                    }
                });

                builder.build().loadAd(new AdRequest.Builder().build());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loads only when no ad is already held in Constant.admobNativeAd, so a second screen reuses
        // the first one's ad.
        if (Constant.isNetworkAvailable(this)) {
            if (Constant.admobNativeAd == null)
                loadNativeAd();
        }
    }
}
