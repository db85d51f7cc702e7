/*
 * Runs the consent and permission gate before the start screen and prepares the ad settings.
 * onCreate initialises GreedyGame, starts loading an interstitial and a banner, wires a checkbox
 * that enables Next, and fetches remote config that overwrites the ad ids and network name in
 * Constant as well as bannerId. Next first makes sure the camera and microphone permissions are
 * granted, requesting them if needed; then, with the box checked, continueToStart shows the
 * interstitial or opens StartActivity. The permission answer arrives in
 * onRequestPermissionsResult, which continues on a full grant, explains and asks again when
 * Android allows it, or points to the app's settings page.
 */
package com.global.livevideocall;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.AdSettings;
import com.global.livetalk.livevideocall.randomcall.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.greedygame.core.AppConfig;
import com.greedygame.core.GreedyGameAds;
import com.greedygame.core.adview.GGAdview;
import com.greedygame.core.interstitial.general.GGInterstitialAd;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends AppCompatActivity {

    /**
     * Shared ad settings. bannerId is replaced by fetchRemoteConfig on both success and failure.
     */
    public static String interstitialId = "test";
    public static String bannerId = "test";
    public static String nativeId = "test";
    public static String adsType = "facebook";
    GGInterstitialAd interstitialAd;

    /**
     * Returns true only when both CAMERA and RECORD_AUDIO are already granted. Otherwise it
     * requests just the missing ones under request code 186 and returns false. The answer comes
     * back later in onRequestPermissionsResult, which must check the same code.
     */
    private boolean checkCameraAndMicPermissions() {
        int cameraPermissionStatus =  ContextCompat.checkSelfPermission(this,"android.permission.CAMERA");
        int micPermissionStatus = ContextCompat.checkSelfPermission(this,"android.permission.RECORD_AUDIO");
        List<String> perms = new ArrayList<String>();
        if(cameraPermissionStatus != PackageManager.PERMISSION_GRANTED) {
            perms.add("android.permission.CAMERA");
        }
        if(micPermissionStatus != PackageManager.PERMISSION_GRANTED) {
            perms.add("android.permission.RECORD_AUDIO");
        }

        if(!perms.isEmpty()) {
            ActivityCompat.requestPermissions(this,perms.toArray(new String[perms.size()]), 186);
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Used once Android will no longer show the system prompt. The dialog cannot be cancelled, and
     * OK opens this package's app details page in system settings. Nothing rechecks on return, so
     * the user has to tap Next again.
     */
    private void showPermissionSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.permission));
        builder.setMessage(getString(R.string.permission_neverask));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        builder.show();
    }


    /**
     * The other branch opens StartActivity from the onAdDismissed() callback registered in onCreate.
     */
    private void showAdThenStart() {
        // Without a loaded ad the app goes straight to StartActivity and finishes, so the splash
        // leaves the back stack.
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
        else{
            startActivity(new Intent(getApplicationContext(), StartActivity.class));
            finish();
        }
    }


    /**
     * Ad ids are read asynchronously, and navigation does not wait for the fetch. Screens started
     * before it completes see whatever values Constant held at that moment; StartActivity, for
     * one, reads Constant.admobInterstitialId in its onCreate.
     */
    public void fetchRemoteConfig(){

        com.google.firebase.FirebaseApp.initializeApp(this);
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        // A zero minimum interval makes each launch fetch from the server rather than reuse a
        // cached result.
        configSettings.setMinimumFetchIntervalInSeconds(0);
        remoteConfig.setConfigSettingsAsync(configSettings.build());
        // getString falls back to these XML defaults for any key the server does not supply.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // Passing the activity scopes the listener to it, so the callback is dropped if the
        // activity stops first.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                // On success the four keys are copied from the activated config. getResult only
                // reports whether new values were activated, and the copy happens either way. On
                // failure the same fields get fixed fallbacks, replacing anything an earlier fetch
                // had set.
                if (task.isSuccessful()) {
                    boolean updated = task.getResult();
                    Constant.admobInterstitialId = remoteConfig.getString("gv_interstitial");
                    bannerId = remoteConfig.getString("gv_banner");
                    Constant.admobNativeAdId = remoteConfig.getString("gv_native");
                    Constant.adNetwork = remoteConfig.getString("gv_ads_type");
                } else {
                    // Fetch failed
                    Constant.admobInterstitialId = "test";
                    bannerId = "test";
                    Constant.admobNativeAdId = "test";
                    Constant.adNetwork = "facebook";
                }


            }
        });
    }

    /**
     * The package lookup comes first. If it throws NameNotFoundException, the stack trace is
     * printed and showAdThenStart is never reached, so the user stays on the splash.
     */
    void continueToStart() {
        try {
            PackageInfo pInfo = null;
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int version = pInfo.versionCode;

            showAdThenStart();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.splash_activity);

        LinearLayout linNextButton = findViewById(R.id.linNextButton);
        CheckBox cb = findViewById(R.id.chkAccept);
        Button btnNext = findViewById(R.id.btnNext);

        TextView txtPrivacyLink = findViewById(R.id.txtPrivacyLink);
        txtPrivacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constant.openPrivacyPolicy(SplashActivity.this);
            }
        });

        // GreedyGame is initialised before any GreedyGame ad object below is created or loaded.
        GreedyGameAds.initWith(new AppConfig.Builder(this)
                        .withAppId("YOUR_GREEDYGAME_APP_ID") //replace this id with your GreedyGame APP_ID
                        .build(),
                null);


        // Loaded now so that it can be ready when Next is tapped. Whenever showAdThenStart shows
        // it, its onAdDismissed listener is the path to StartActivity.
        interstitialAd = new GGInterstitialAd(SplashActivity.this, "YOUR_GG_SPLASH_UNIT_ID");
        interstitialAd.loadAd(new com.greedygame.core.interstitial.general.InterstitialAdEventListener() {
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
                startActivity(new Intent(getApplicationContext(), StartActivity.class));
                finish();
            }

            @Override
            public void onAdLoadFailed(@NonNull com.greedygame.core.adview.modals.AdRequestErrors cause) {

            }
        });

        GGAdview adBanner;

        adBanner = findViewById(R.id.ggAdView);



        // The banner callbacks only log.
        adBanner.loadAd(new com.greedygame.core.adview.listeners.AdLoadCallback() {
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
        // The checkbox state sets both the enabled state and the background colour of Next.
        // Unchecking disables the button and switches it to colorPrimarySemi.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    btnNext .setEnabled(true);
                    btnNext.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                }
                else {
                    btnNext.setEnabled(false);
                    btnNext.setBackgroundColor(getResources().getColor(R.color.colorPrimarySemi));
                }

            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Permissions are checked before the checkbox. When any are missing this returns
                // false and the system request appears; a later grant continues from
                // onRequestPermissionsResult.
                if (checkCameraAndMicPermissions()) {
                    if (cb.isChecked()){

                        continueToStart();
                    }
                    else{
                        Toast.makeText(getApplicationContext(),"Please Select Checkbox",Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

        final AVLoadingIndicatorView loader = findViewById(R.id.avi_loader);

        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        // Started last; its result arrives later through the listener in fetchRemoteConfig.
        fetchRemoteConfig();

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 186 is the code used by checkCameraAndMicPermissions; any other code is handled only by
        // super.
        if(requestCode == 186) {
            // Prefilled with PERMISSION_GRANTED because only missing permissions were
            // requested; one granted earlier is absent from the result and must still count as
            // granted.
            Map<String, Integer> perms = new HashMap<String, Integer>();
            perms.put("android.permission.CAMERA", PackageManager.PERMISSION_GRANTED);
            perms.put("android.permission.RECORD_AUDIO", PackageManager.PERMISSION_GRANTED);
            // An empty result means the request was interrupted. In that case nothing happens, and
            // the user can tap Next again.
            if(grantResults.length > 0) {
                // Entries in the answer overwrite the prefilled values. For example, with the
                // camera already granted only RECORD_AUDIO is requested; granting it leaves both
                // map values at PERMISSION_GRANTED, and the flow continues.
                for(int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                int cameraResult =  perms.get("android.permission.CAMERA");
                int micResult = perms.get("android.permission.RECORD_AUDIO");
                if(cameraResult == PackageManager.PERMISSION_GRANTED && micResult == PackageManager.PERMISSION_GRANTED) {
                    continueToStart();
                }else {
                    // Rationale true means the user denied without choosing never to be asked
                    // again, so the explanation dialog requests once more. False after a denial
                    // means the system will not prompt again, so only the settings page remains.
                    if(ActivityCompat.shouldShowRequestPermissionRationale(this,"android.permission.CAMERA")||ActivityCompat.shouldShowRequestPermissionRationale(this,"android.permission.RECORD_AUDIO")){
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.permission));
                        builder.setMessage(getString(R.string.permission_message));
                        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The repeated request brings control back into this method with a
                                // new result.
                                checkCameraAndMicPermissions();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }else{
                        showPermissionSettingsDialog();
                    }
                }
            }
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
