/*
 * Hub screen shown after the splash. A tap-to-call button leads to SelectAgeActivity through an ad
 * chain, and icons share the app, open rating and open the privacy policy. Tap-to-call tries the
 * Facebook interstitial, then the GreedyGame one, then navigates directly; when an ad is shown,
 * its dismissal listener does the navigation. An AdMob interstitial is created with the id held in
 * Constant and is loaded in onCreate and again on resume if not already loaded. Back opens an exit
 * dialog that carries a GreedyGame native ad, rather than leaving at once.
 */
package com.global.livevideocall;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.global.livetalk.livevideocall.randomcall.R;
import com.google.android.gms.ads.AdRequest;
import com.global.livevideocall.ads.BaseNativeAdActivity;
import com.greedygame.core.adview.GGAdview;
import com.greedygame.core.interstitial.general.GGInterstitialAd;

public class StartActivity extends BaseNativeAdActivity {
    ImageView tapToCallView;
    ImageView shareView;
    ImageView rateView;
    ImageView privacyView;
    LinearLayout adsLayout;
    /**
     * Its ad unit id is read from Constant.admobInterstitialId in onCreate, and the splash's
     * remote config fetch may have replaced that value.
     */
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;

    InterstitialAd interstitialAd;
    GGInterstitialAd ggInterstitialAd;



    /**
     * Shows a progress dialog that cannot be cancelled for 1.5 s before a loaded Facebook
     * interstitial. The move to SelectAgeActivity then happens in onInterstitialDismissed. Without
     * a loaded ad, goToSelectAge takes over.
     */
    private void showInterstitialThenGo() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading Ads..");
            progressDialog.setCancelable(false);
            progressDialog.show();
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            interstitialAd.show();
                        }
                    }, 1500);


        }
        else{
            goToSelectAge();
        }


    }

    /**
     * A shown GreedyGame ad leaves navigation to the onAdDismissed listener set in onCreate.
     * Otherwise SelectAgeActivity opens now and this screen finishes.
     */
    private void goToSelectAge() {
        if (ggInterstitialAd.isAdLoaded()) {
            ggInterstitialAd.show();
        }
        else{
            startActivity(new Intent(getApplicationContext(), SelectAgeActivity.class));
            finish();
        }

    }

    /**
     * Only onInterstitialDismissed acts. A load error just leaves isAdLoaded false, so the
     * GreedyGame path is used instead.
     */
    void loadInterstitial(){
        interstitialAd = new InterstitialAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {


            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                startActivity(new Intent(getApplicationContext(), SelectAgeActivity.class));
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        }).build());
    }

    /**
     * Skips a new request while an ad is loaded, so the calls from onCreate and onResume do not
     * replace a ready ad. admobInterstitial must already exist, and onCreate creates it before its
     * own call here.
     */
    public void loadAdsIfNeeded(){
        if (!admobInterstitial.isLoaded()){
            admobInterstitial.loadAd(new AdRequest.Builder().build());
        }

    }
    public void showExitDialog()
    {
        // The dialog cannot be cancelled, so neither Back nor an outside touch closes it; only
        // Yes, which finishes the activity, or No dismisses it. Its views are looked up after
        // setContentView, which findViewById on the dialog requires.
        final Dialog dialog = new Dialog(this,R.style.AdsDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog);
        dialog.setCancelable(false);

        dialog.show();

        TextView txtTileDialog = dialog.findViewById(R.id.txtTileDialog);
        TextView txtMessageDialog = dialog.findViewById(R.id.txtMessageDialog);
        Button btnNo = dialog.findViewById(R.id.btnNegative);
        Button btnYes = dialog.findViewById(R.id.btnPositive);

        GGAdview nativeAdView = dialog.findViewById(R.id.ggNativeAdView);

        nativeAdView.loadAd(new com.greedygame.core.adview.listeners.AdLoadCallback() {
            @Override
            public void onAdLoaded() {
                Log.d("GGADS","Ad Loaded");

            }

            @Override
            public void onUiiClosed() {
                Log.d("GGADS","Uii closed");

            }

            @Override
            public void onUiiOpened() {
                Log.d("GGADS","Uii Opened");

            }

            @Override
            public void onReadyForRefresh() {
                Log.d("GGADS","Ad Ready for refresh");

            }

            @Override
            public void onAdLoadFailed(com.greedygame.core.adview.modals.AdRequestErrors cause) {
                //Called if Ad not loaded
                Log.d("GGADS","Ad Load Failed "+cause);

            }
        });

        // Setting Dialog Title
        txtTileDialog.setText("Exit");
        txtMessageDialog.setText("Are you sure want to exit from app?");
        btnYes.setText("Yes");
        btnNo.setText("No");
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before finish keeps the dialog from outliving the activity's window.
                dialog.dismiss();
                finish();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Back never leaves directly; it always goes through the exit dialog.
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_start);
        tapToCallView = findViewById(R.id.txtTapToCall);
        shareView = findViewById(R.id.img_share);
        rateView = findViewById(R.id.img_rateus);
        privacyView = findViewById(R.id.img_privacy);
        adsLayout=findViewById(R.id.linearAdsNative);
        // Created and given its unit id before loadAdsIfNeeded, which dereferences it.
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        admobInterstitial.setAdUnitId(Constant.admobInterstitialId);
        loadAdsIfNeeded();


        loadInterstitial();

        ggInterstitialAd = new GGInterstitialAd(StartActivity.this, "YOUR_GG_START_UNIT_ID");
        ggInterstitialAd.loadAd(new com.greedygame.core.interstitial.general.InterstitialAdEventListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdRefreshed() {

            }

            @Override
            public void onAdShown() {

            }

            @Override
            public void onAdDismissed() {
                startActivity(new Intent(getApplicationContext(), SelectAgeActivity.class));
                finish();
            }

            @Override
            public void onAdLoadFailed(@NonNull com.greedygame.core.adview.modals.AdRequestErrors cause) {

            }
        });


        tapToCallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitialThenGo();

            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the app name followed by a store listing address built from
                // this package name.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name)+" app install from this link https://play.google.com/store/apps/details?id="+getPackageName()); // Simple text and URL to share
                shareIntent.setType("text/plain");
                // The share starts only when Constant.isIntentAvailable reports a handler;
                // startActivity would otherwise throw ActivityNotFoundException.
                if (Constant.isIntentAvailable(shareIntent, StartActivity.this)) {
                    startActivity(shareIntent);
                } else {
                    Toast.makeText(getApplicationContext(),"There is no app availalbe for this task. Please install apps first to perform this action!",Toast.LENGTH_LONG).show();
                }
            }
        });
        rateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Constant.openRateUs(StartActivity.this);
            }
        });
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constant.openPrivacyPolicy(StartActivity.this);
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen returns to the front, this refreshes the native ad in adsLayout and
        // reloads the AdMob interstitial if it is not loaded.
        showNativeAd(adsLayout,StartActivity.this);
        loadAdsIfNeeded();

    }
}
