/*
 * Runs the home screen from which a random video call starts. It fills the profile header from
 * stored settings, lists the emoji asset names into Constant.emojiNames, and wires the buttons and
 * a popup menu to the profile, share, privacy, rating and settings screens. A tap on the call text
 * first asks for consent while Constant says it is still required. It then checks camera and
 * microphone permissions through EasyPermissions, and then either shows a preloaded interstitial
 * or opens LiveVideoCallActivity directly. The interstitial is created and starts loading in
 * onCreate so it can be ready for later taps, and onResume hands the native ad container to the
 * inherited showNativeAd.
 */
package com.global.livevideocall;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.global.livetalk.livevideocall.randomcall.R;
import com.global.livevideocall.ads.BaseNativeAdActivity;
import com.greedygame.core.interstitial.general.GGInterstitialAd;

import java.io.IOException;
import java.util.ArrayList;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class VideoCallMainActivity extends BaseNativeAdActivity {

    LinearLayout nativeAdContainer;
    TextView displayNameText;
    ImageView settingButton;
    LinearLayout genderLayout;
    ImageView centerImage, genderImage, shareButton, privacyButton, rateUsButton, moreOptionButton;
    TextView tapToCallText;
    /**
     * Assigned and set loading near the end of onCreate, after the click listeners are attached,
     * and read by startVideoCall() on every call attempt.
     */
    GGInterstitialAd ggInterstitialAd;

    /**
     * When an ad is loaded, it is shown and the call screen is left to the onAdDismissed() callback
     * registered in onCreate; otherwise LiveVideoCallActivity starts at once.
     */
    private void startVideoCall() {
        if (ggInterstitialAd.isAdLoaded()) ggInterstitialAd.show();
        else startActivity(new Intent(VideoCallMainActivity.this, LiveVideoCallActivity.class));
    }

    /**
     * EasyPermissions calls connect() again once request code 111 is fully granted, so the call
     * continues without another tap. This code must match the one passed to requestPermissions
     * below.
     */
    @AfterPermissionGranted(111)
    private void connect() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // Both camera and microphone must already be granted; if either one is missing, the pair
        // is requested together with the same rationale text.
        if (EasyPermissions.hasPermissions(this, perms)) {
            startVideoCall();
        } else {
            EasyPermissions.requestPermissions(this, "Need some permissions", 111, perms);
        }
    }

    /**
     * Replaces Constant.emojiNames on every call with the file names under assets/emojis, so an
     * empty folder leaves an empty list rather than the old one.
     */
    public ArrayList<String> loadEmojis() throws IOException {
        // AssetManager.list returns names relative to the emojis folder, not full paths, so each
        // stored entry is a bare file name.
        String[] emojiFiles = getAssets().list("emojis");
        Constant.emojiNames = new ArrayList<>();
        for (int i = 0; i < emojiFiles.length; i++) {
            Constant.emojiNames.add(emojiFiles[i]);
        }
        return Constant.emojiNames;
    }

    void initViews() {
        nativeAdContainer = findViewById(R.id.linearAdsNative);
        moreOptionButton = findViewById(R.id.imgMoreOption);
        genderImage = findViewById(R.id.imgGenderType);
        displayNameText = findViewById(R.id.txtDisplayName);
        genderLayout = findViewById(R.id.linGender);
        centerImage = findViewById(R.id.centerImage);
        tapToCallText = findViewById(R.id.txtTapToCall);
        TextView waitingMessageText = findViewById(R.id.txtWaitingMessage);
        shareButton = findViewById(R.id.img_share);
        privacyButton = findViewById(R.id.img_privacy);
        rateUsButton = findViewById(R.id.img_rateus);
        settingButton = findViewById(R.id.img_setting);

        // Consent flag, display name and gender code are read from Constant's stored values each
        // time the screen is created.
        boolean isConsentRequired = Constant.isConsentRequired(this);
        String name = Constant.getUserName(this);
        int genderType = Constant.getGenderType(this);

        // While consent is still required and the network is up, the privacy policy opens on every
        // creation of this screen, until the user accepts in showPermissionDialog().
        if (Constant.isNetworkAvailable(this) && isConsentRequired) {
            Constant.openPrivacyPolicy(this);
        }

        // Gender code 2 picks the female icon and 3 the combined icon; any other value falls back
        // to the male icon, so both 1 and 0 show the male icon.
        if (genderType == 2) genderImage.setImageResource(R.drawable.ic_female);
        else if (genderType == 3)
            genderImage.setImageResource(R.drawable.ic_male_female_icon);
        else genderImage.setImageResource(R.drawable.ic_male);
        displayNameText.setText(name);
        // Runs after the header is filled; it does nothing while offline or once the referrer has
        // been marked as checked.
        checkInstallReferrer();
    }

    void checkInstallReferrer() {
        boolean isProcessed = Constant.isReferrerChecked(this);
        // The flag is set only for OK and FEATURE_NOT_SUPPORTED, so a SERVICE_UNAVAILABLE result
        // leaves it false and the check runs again on the next creation of this screen while
        // online.
        if (Constant.isNetworkAvailable(this) && !isProcessed) {
            InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(this).build();
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    switch (responseCode) {
                        // This branch logs the connection and marks the check done without reading
                        // the referrer details.
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            Log.d("Install_Reffer", " Connection established");
                            Constant.setReferrerChecked(VideoCallMainActivity.this, true);
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            Log.d("Install_Reffer", " API not available on the current Play Store app.");
                            Constant.setReferrerChecked(VideoCallMainActivity.this, true);
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            Log.d("Install_Reffer", " Connection couldn't be established.");
                            break;
                    }
                    // The client is closed after any response code, including codes that no case
                    // matches.
                    referrerClient.endConnection();
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        }
    }

    void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle((getResources().getString(R.string.app_name)));
        builder.setMessage(getResources().getString(R.string.alertdialog_content));
        builder.setIcon(R.drawable.ic_report_uer);
        // With cancel disabled and only a positive button, the dialog closes only through
        // accepting, and accepting clears the consent flag so later taps go straight to connect().
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.accept_process),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Constant.setConsentRequired(VideoCallMainActivity.this, false);
                        // Accepting continues into the permission check at once, so it also starts
                        // the call path.
                        connect();
                    }
                });
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // Back always opens StartActivity and finishes this screen instead of returning to
        // whatever was below it on the stack.
        startActivity(new Intent(VideoCallMainActivity.this, StartActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.main_activity);
        // Must follow setContentView, since initViews() looks up its views in the inflated
        // main_activity layout.
        initViews();

        // A failure to list the assets is only logged, so Constant.emojiNames may be left
        // unassigned by this call.
        try {
            loadEmojis();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Animation animRotate = AnimationUtils.loadAnimation(this, R.anim.rotate);
        animRotate.setFillAfter(true);

        // Tapping the center image skips the consent check made by the tap-to-call text and goes
        // straight to the permission check.
        centerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connect();
            }
        });

        tapToCallText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is read again on each tap, so accepting in showPermissionDialog() takes
                // effect from the next tap onward.
                boolean isConsentRequired = Constant.isConsentRequired(VideoCallMainActivity.this);
                if (isConsentRequired) showPermissionDialog();
                else connect();
            }
        });

        genderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent infoActivity = new Intent(VideoCallMainActivity.this, GetInfoActivity.class);
                // Opens the same screen as the profile menu item below, GetInfoActivity with
                // isEdit set to true.
                infoActivity.putExtra("isEdit", true);
                startActivity(infoActivity);
            }
        });

        moreOptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu popup = new PopupMenu(VideoCallMainActivity.this, moreOptionButton);

                popup.getMenuInflater().inflate(R.menu.activity_main_drawer, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Intent i;

                        // Item ids that match no case still return true, so the menu reports every
                        // click as handled.
                        switch (item.getItemId()) {
                            case R.id.nav_profile_setting:
                                Intent infoActivity = new Intent(VideoCallMainActivity.this, GetInfoActivity.class);
                                infoActivity.putExtra("isEdit", true);
                                startActivity(infoActivity);
                                break;

                            case R.id.nav_share:
                                i = new Intent();
                                i.setAction(Intent.ACTION_SEND);
                                i.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " app install from this link https://play.google.com/store/apps/details?id=" + getPackageName());
                                i.setType("text/plain");
                                // The share intent starts only when Constant.isIntentAvailable
                                // reports a handler; otherwise the item does nothing.
                                if (Constant.isIntentAvailable(i, VideoCallMainActivity.this))
                                    startActivity(i);
                                break;

                            case R.id.nav_privacy:
                                Constant.openPrivacyPolicy(VideoCallMainActivity.this);
                                break;

                            case R.id.nav_rate:
                                Constant.openRateUs(VideoCallMainActivity.this);
                                break;

                            case R.id.nav_settings:
                                i = new Intent(VideoCallMainActivity.this, SettingsActivity.class);
                                startActivity(i);
                                break;
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });

        Constant.isNetworkAvailable(this);

        // Loading starts as soon as the screen is created, so startVideoCall() can find the ad
        // already loaded when the user taps.
        ggInterstitialAd = new GGInterstitialAd(this, "float-5216");
        ggInterstitialAd.loadAd(new com.greedygame.core.interstitial.general.InterstitialAdEventListener() {
            @Override
            public void onAdLoadFailed(com.greedygame.core.adview.modals.AdRequestErrors adError) {
            }

            @Override
            public void onAdDismissed() {
                // Second path into the call screen, taken when startVideoCall() showed the ad.
                startActivity(new Intent(VideoCallMainActivity.this, LiveVideoCallActivity.class));
            }

            @Override
            public void onAdRefreshed() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdShown() {
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " app install from this link https://play.google.com/store/apps/details?id=" + getPackageName());
                i.setType("text/plain");
                if (Constant.isIntentAvailable(i, VideoCallMainActivity.this))
                    startActivity(i);
            }
        });

        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.openPrivacyPolicy(VideoCallMainActivity.this);
            }
        });

        rateUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.openRateUs(VideoCallMainActivity.this);
            }
        });

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same SettingsActivity as the menu's settings entry, but through the
                // application context instead of this activity.
                Intent i = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivity(i);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Constant.admobNativeAd is static, so this acts on the ad shared by every screen, not only
        // this one.
        if (Constant.admobNativeAd != null) {
            Constant.admobNativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding the result to EasyPermissions is what lets it run connect(), the
        // @AfterPermissionGranted(111) method, once the user grants.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, not only at creation, so returning from the call or settings
        // screens runs it again for nativeAdContainer.
        showNativeAd(nativeAdContainer, this);
    }
}
