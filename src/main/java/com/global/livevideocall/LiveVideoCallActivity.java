/*
 * Runs one random one-to-one video call screen. It asks the backend for a partner room and ICE
 * servers, builds the WebRTC capture, tracks and peer connection, and trades offers, answers and
 * ICE candidates through SignalingClient, whose callbacks this activity implements. Creation
 * fetches the call user, which leads to startCall once camera and microphone are granted.
 * attemptStart creates the peer connection only when a local video track exists and the channel is
 * ready; the initiator then sends the offer, and the other side answers in handleOffer. A waiting
 * countdown, a call-duration timer and countdown gates on hang-up and camera switch run alongside,
 * and every exit goes through endCall or closeCall, whose teardown runs once, guarded by
 * callClosed, before finishing.
 */
package com.global.livevideocall;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.global.livetalk.livevideocall.randomcall.R;
import com.global.livevideocall.api.ApiClient;
import com.global.livevideocall.api.VideoCallApi;
import com.global.livevideocall.ads.BaseNativeAdActivity;
import com.global.livevideocall.screenpos.EmojiAdapter;
import com.global.livevideocall.emoji.EmojiFloater;
import com.global.livevideocall.screenpos.Direction;
import com.global.livevideocall.retromodel.StunServerModel;
import com.global.livevideocall.retromodel.VideoCallUserModel;
import com.global.livevideocall.rtc.AudioRouter;
import com.global.livevideocall.rtc.PeerObserver;
import com.global.livevideocall.rtc.SdpObserver;
import com.global.livevideocall.rtc.SignalingClient;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.greedygame.core.adview.GGAdview;
import com.jgabrielfreitas.core.BlurImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fields below are touched from signaling callbacks, Timer threads and the main thread, so
 * view updates are posted to the main thread through runOnUiThread or the two handlers.
 */
public class LiveVideoCallActivity extends BaseNativeAdActivity implements View.OnClickListener, SignalingClient.Listener {

    /**
     * Holds the room id and the isStarted, isInitiator and isChannelReady flags that attemptStart
     * and handleOffer read to decide who creates the peer connection and who sends the offer.
     */
    SignalingClient signalingClient;
    PeerConnectionFactory peerConnectionFactory;
    MediaConstraints audioConstraints, offerConstraints;
    VideoSource videoSource;
    VideoTrack localVideoTrack;
    AudioSource audioSource;
    AudioTrack localAudioTrack;
    /**
     * Null until attemptStart runs and again after teardown. The answer and candidate callbacks
     * check it, so messages that arrive late do nothing once the call has closed.
     */
    PeerConnection peerConnection;
    EglBase eglBase;

    SurfaceTextureHelper surfaceTextureHelper;
    private AudioRouter audioRouter;

    /**
     * Requested capture size and frame rate, passed to startCapture in startCall.
     */
    private final static int VIDEO_RESOLUTION_WIDTH = 1024;
    private final static int VIDEO_RESOLUTION_HEIGHT = 720;
    private final static int FPS = 30;
    /**
     * Filled from the backend response in fetchCallUser. startCall adds fallback entries only when
     * it is still empty, and createPeerConnection reads it once.
     */
    public List<PeerConnection.IceServer> iceServers = new ArrayList<>();


    SurfaceViewRenderer localView;
    SurfaceViewRenderer remoteView;


    ProgressBar progressBar;

    TextView opponentNameText;
    TextView durationText;
    TextView firstLetterText;


    /**
     * Starts true because both control bars are shown when the screen opens; toggleControls flips
     * it.
     */
    boolean controlsVisible = true;

    RelativeLayout bottomContainer;

    LinearLayout topContainer;

    ImageView disconnectButton;
    ImageView micButton;

    ImageView cameraSwitchButton;

    ImageView reportButton;

    ImageView likeButton;

    RecyclerView emojiList;

    boolean micEnabled = true;
    EmojiAdapter emojiAdapter;
    /**
     * Index into Constant.emojiNames of the emoji last picked in the list.
     */
    int selectedEmojiIndex;

    Timer callTimer;
    TimerTask callTimerTask;

    /**
     * Created on the thread that constructs the activity, which is the main thread, so call-timer
     * ticks posted here may change views.
     */
    final Handler uiHandler = new Handler();
    /**
     * Reset to zero in onCallConnected and incremented once per call-timer tick on the main
     * thread.
     */
    long callSeconds = 0;

    /**
     * Set only when the user presses the hang-up button while it is unlocked. closeCall then skips
     * its toast, and onDestroy skips closeCall.
     */
    boolean disconnectRequested = false;


    /**
     * Starts true to match the front camera that createVideoCapturer prefers and the mirrored
     * local preview.
     */
    boolean cameraFront = true;

    RelativeLayout waitingLayout;

    TextView waitingCounterText;

    /**
     * Seconds left on the waiting screen. A tick that finds it at zero closes the call.
     */
    long waitCounter;
    Timer waitTimer;
    TimerTask waitTimerTask;
    final Handler waitHandler = new Handler();
    /**
     * Unlocked only by the ten-second camera-switch countdown.
     */
    boolean cameraSwitchEnabled = false;
    /**
     * Unlocked by the hang-up countdowns; no code locks it again once set.
     */
    boolean disconnectEnabled = false;

    /**
     * Static, so every instance of this activity shares them. The toasts in onClick read the
     * latest remaining seconds stored by the countdown ticks.
     */
    public static int disconnectWaitSeconds;
    public static int cameraWaitSeconds;

    /**
     * Toast text that closeCall shows when the user did not press hang-up; each report dialog
     * button replaces it.
     */
    String disconnectMessage = "User Disconnect Call";
    /**
     * Set only by closeCall. It makes the teardown run once and stops attemptStart and
     * onCallConnected from doing anything after the call ended.
     */
    boolean callClosed = false;
    /**
     * Captured when the activity is constructed and put back in onDestroy.
     */
    final Thread.UncaughtExceptionHandler defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    AdView bannerAdView;

    com.google.android.gms.ads.InterstitialAd admobInterstitial;
    InterstitialAd facebookInterstitial;
    LinearLayout adsLayout;

    /**
     * The front camera if one opens, otherwise another camera, and null when none can be opened.
     * The camera switch casts it to CameraVideoCapturer.
     */
    VideoCapturer videoCapturer;
    BlurImageView blurBackground;

    /**
     * Sets up a fullscreen window with FLAG_SECURE, which keeps the call out of screenshots and
     * screen recordings. It then wires the views and listeners, shows the waiting screen, starts
     * the backend lookup and the hang-up gate, and loads ads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.videocall_activity);

        initViews();
        blurBackground = findViewById(R.id.BlurImageView);
        blurBackground.setBlur(5);


        setClickListeners();
        initExtras();


        // Must exist before fetchCallUser is called, because the response writes the room id into
        // this client.
        signalingClient = new SignalingClient();

        // Starts the waiting countdown. If no peer connects before it runs out, the call closes.
        showWaitingMessage();
        showNativeAd(adsLayout, LiveVideoCallActivity.this);
        fetchCallUser();


        if (!disconnectEnabled) {
            // Hang-up stays locked for about six seconds after the screen opens.
            startInitialDisconnectTimer();
        }



        if (Constant.canShowAds(LiveVideoCallActivity.this)) {

            if (Constant.adNetwork.equals("admob")) {

            } else if (Constant.adNetwork.equals("facebook")) {
                try {
                    loadFacebookInterstitial();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // The AdMob interstitial is loaded whichever network is chosen, so endCall's Facebook
            // branch can fall back to it.
            try {
                loadAdmobInterstitial();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        // The callbacks of this native ad slot only log its load events.
        GGAdview ggAdView = findViewById(R.id.ggNativeAdView);
        ggAdView.loadAd(new com.greedygame.core.adview.listeners.AdLoadCallback() {
            @Override
            public void onAdLoadFailed(com.greedygame.core.adview.modals.AdRequestErrors reason) {
                Log.d("GGADS", "Ad Load Failed " + reason);
            }

            @Override
            public void onReadyForRefresh() {
                Log.d("GGADS", "Ad Ready for refresh");
            }

            @Override
            public void onUiiOpened() {
                Log.d("GGADS", "Uii Opened");
            }

            @Override
            public void onAdLoaded() {
                Log.d("GGADS", "Ad Loaded");
            }

            @Override
            public void onUiiClosed() {
                Log.d("GGADS", "Uii closed");
            }
        });

    }

    /**
     * Asks the backend for a partner. The response supplies the room id and a list of ICE servers,
     * and each entry becomes an IceServer with its user name and password. startCall runs directly
     * when camera and microphone are already granted; otherwise the permission request leads to
     * onRequestPermissionsResult. An empty body or a network failure does nothing here, so the
     * waiting countdown eventually closes the call.
     */
    void fetchCallUser() {
        ApiClient.getClient(LiveVideoCallActivity.this).create(VideoCallApi.class)
                .getCallUser(Constant.getUserId(), Constant.getDeviceId(LiveVideoCallActivity.this))
                .enqueue(new Callback<VideoCallUserModel>() {
                    @Override
                    public void onResponse(Call<VideoCallUserModel> call, Response<VideoCallUserModel> response) {

                        VideoCallUserModel videoCallUserModel = response.body();
                        // The views are released once the user has left the call.
                        if (videoCallUserModel != null && localView != null) {
                            videoCallUserModel.getUser_id();
                            // Stored on the signaling client. sendEmoji later receives this same
                            // value back.
                            signalingClient.roomId = videoCallUserModel.getRoom_id();
                            ArrayList<StunServerModel> stunServerModels = videoCallUserModel.getStun_server();
                            if (stunServerModels != null && stunServerModels.size() > 0) {
                                for (int j = 0; j < stunServerModels.size(); j++) {
                                    StunServerModel stunServerModel = stunServerModels.get(j);
                                    PeerConnection.IceServer peerIceServer = PeerConnection.IceServer.builder(stunServerModel.getUrl())
                                            .setUsername(stunServerModel.getUnm())
                                            .setPassword(stunServerModel.getPsw())
                                            .createIceServer();
                                    iceServers.add(peerIceServer);
                                }
                            }

                            if ((ContextCompat.checkSelfPermission(LiveVideoCallActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                                    && (ContextCompat.checkSelfPermission(LiveVideoCallActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)) {
                                startCall();
                            } else {
                                // Request code 1 is the value that onRequestPermissionsResult
                                // checks.
                                ActivityCompat.requestPermissions(LiveVideoCallActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 1);
                            }

                        }

                    }

                    @Override
                    public void onFailure(Call<VideoCallUserModel> call, Throwable t) {

                    }
                });
    }

    /**
     * Back acts like hang-up but bypasses the disconnect gate and leaves disconnectRequested
     * false, so the disconnect toast is shown.
     */
    @Override
    public void onBackPressed() {
        endCall();
    }

    /**
     * Looks up every view once. setClickListeners and the rest of the class rely on these fields
     * being set before they are used.
     */
    void initViews() {
        remoteView = findViewById(R.id.remote_gl_surface_view);
        localView = findViewById(R.id.local_gl_surface_view);


        RelativeLayout progressBarLayout = findViewById(R.id.relProgressCenter);
        progressBar = findViewById(R.id.videoCallProgress);
        i.b.a.a.a.c.a progressDrawable = new i.b.a.a.a.c.a();
        progressBar.setIndeterminateDrawable(progressDrawable);


        opponentNameText = findViewById(R.id.txtNameOfOpponent);
        opponentNameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        durationText = findViewById(R.id.txtCallDuration);
        firstLetterText = findViewById(R.id.txtNameFirstLetter);

        bottomContainer = findViewById(R.id.relBottomContainer);
        topContainer = findViewById(R.id.relTopContainer);

        disconnectButton = findViewById(R.id.imgDisconnectCall);
        micButton = findViewById(R.id.imgMic);
        cameraSwitchButton = findViewById(R.id.imgCameraSwitch);
        reportButton = findViewById(R.id.img_report);

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showReportDialog();
            }


        });

        likeButton = findViewById(R.id.imgLike);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setStackFromEnd(true);


        emojiList = findViewById(R.id.recylerViewSelectEmoji);
        // Horizontal layout in reverse order, so the emoji row starts from the end edge.
        emojiList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        // Built over Constant.emojiNames, the same list that onEmojiSelected indexes into.
        emojiAdapter = new EmojiAdapter(this, Constant.emojiNames);
        emojiList.setAdapter(emojiAdapter);

        waitingLayout = findViewById(R.id.relWaitingMessage);

        adsLayout = findViewById(R.id.linearAdsNative);

        waitingCounterText = findViewById(R.id.txtWaitingTimeCounter);


    }

    /**
     * Sends taps on the two video surfaces and the control buttons to onClick. The report button
     * has its own listener in initViews.
     */
    private void setClickListeners() {


        remoteView.setOnClickListener(LiveVideoCallActivity.this);
        localView.setOnClickListener(LiveVideoCallActivity.this);
        disconnectButton.setOnClickListener(LiveVideoCallActivity.this);
        likeButton.setOnClickListener(LiveVideoCallActivity.this);
        micButton.setOnClickListener(LiveVideoCallActivity.this);
        cameraSwitchButton.setOnClickListener(LiveVideoCallActivity.this);
    }

    void initExtras() {

    }

    /**
     * Shows a dialog with four choices that cannot be dismissed with back or an outside tap. Each
     * choice only replaces the toast text and ends the call, so picking any of them leaves the
     * screen.
     */
    public void showReportDialog() {
        final Dialog dialog = new Dialog(LiveVideoCallActivity.this, R.style.AdsDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.report_dialog);
        dialog.setCancelable(false);


        dialog.show();

        Button btn1 = dialog.findViewById(R.id.btn_1);
        Button btn2 = dialog.findViewById(R.id.btn_2);
        Button btn3 = dialog.findViewById(R.id.btn_3);
        Button btn4 = dialog.findViewById(R.id.btn_4);


        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disconnectMessage = "Report User Successfully";
                dialog.dismiss();
                endCall();


            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disconnectMessage = "Report User Successfully";
                dialog.dismiss();
                endCall();
            }
        });


        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disconnectMessage = "Report User Successfully";
                dialog.dismiss();
                endCall();
            }
        });

        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disconnectMessage = "Report User Successfully";
                dialog.dismiss();
                endCall();
                finish();
            }
        });
    }

    /**
     * Hiding the waiting layout also stops its countdown, so a connected call is not closed by it.
     */
    void hideWaitingMessage() {
        waitingLayout.setVisibility(View.GONE);
        stopWaitingTimer();
    }

    /**
     * Each show restarts the countdown from a fresh random value.
     */
    void showWaitingMessage() {
        waitingLayout.setVisibility(View.VISIBLE);
        startWaitingTimer();
    }

    void onCallUiReady() {

    }

    /**
     * Pauses and resumes the banner ad with the activity. The field may be null, in which case
     * nothing happens.
     */
    @Override
    public void onPause() {
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (bannerAdView != null) {
            bannerAdView.resume();
        }
    }

    /**
     * Hides the picker and shows the chosen emoji asset on the like button. It sends the emoji
     * name and the configured count to the peer, then plays the same burst locally.
     */
    public void onEmojiSelected(int position) {
        emojiList.setVisibility(View.GONE);
        selectedEmojiIndex = position;
        if (Constant.emojiNames != null && Constant.emojiNames.size() > 0) {
            Picasso.get().load("file:///android_asset/emojis/" + Constant.emojiNames.get(selectedEmojiIndex)).into(likeButton);
            signalingClient.sendEmoji(Constant.emojiNames.get(selectedEmojiIndex), Constant.getEmojiCount(LiveVideoCallActivity.this), signalingClient.roomId);

        }
        showEmojis(Constant.emojiNames.get(selectedEmojiIndex), Constant.getEmojiCount(LiveVideoCallActivity.this));
    }

    /**
     * Posts to the main thread so it can be called from signaling callbacks as well as from the
     * UI. Each of the count iterations starts its own floater, so a count of 5 gives five rising
     * emojis.
     */
    public void showEmojis(final String emoji, final int count) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < count; i++) {


                    animateEmoji(emoji);
                }
            }
        });

    }

    /**
     * Floats one small emoji from the bottom edge to the top inside the animation holder. The
     * animation listener does nothing.
     */
    public void animateEmoji(String emoji) {
        EmojiFloater emojiFloater = new EmojiFloater();
        emojiFloater.setCount(1);
        emojiFloater.setScale(0.2f);
        emojiFloater.setStartEdge(Direction.BOTTOM);
        emojiFloater.setEndEdge(Direction.TOP);
        emojiFloater.setEmoji(emoji);
        emojiFloater.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
        emojiFloater.show(this, findViewById(R.id.animation_holder));
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Tapping either video surface toggles the top and bottom bars.
            case R.id.remote_gl_surface_view:
            case R.id.local_gl_surface_view:
                toggleControls();
                break;

            case R.id.imgDisconnectCall:
                // Hang-up works only after a gate countdown unlocks it. Before that, the toast
                // shows the seconds left, for example 3 when 3400 ms remain.
                if (disconnectEnabled) {
                    disconnectRequested = true;
                    endCall();
                } else {

                    Toast.makeText(getApplicationContext(), "You have to wait " + disconnectWaitSeconds + " sec", Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.imgLike:

                if (emojiList.getVisibility() == View.VISIBLE) {
                    emojiList.setVisibility(View.GONE);
                } else {
                    emojiList.setVisibility(View.VISIBLE);
                }

                break;


            case R.id.imgMic:
                // Muting disables the local audio track. Before startCall there is no track, so a
                // tap does nothing.
                if (localAudioTrack != null) {
                    if (micEnabled) {
                        micEnabled = false;
                        micButton.setImageResource(R.drawable.ic_voice_mute);
                        localAudioTrack.setEnabled(false);
                    } else {
                        micEnabled = true;
                        micButton.setImageResource(R.drawable.mic_voice_call);
                        localAudioTrack.setEnabled(true);
                    }
                }
                break;

            case R.id.imgCameraSwitch:
                // Allowed only after the ten-second gate that starts when the peer connection is
                // created.
                if (cameraSwitchEnabled) {
                    // The front camera preview is mirrored and the back one is not. The peer is
                    // told the new state so it can mirror its remote view the same way.
                    cameraFront ^= true;
                    localView.setMirror(cameraFront);

                    signalingClient.sendCameraFlag(cameraFront);

                    CameraVideoCapturer cameraVideoCapturer = (CameraVideoCapturer) videoCapturer;
                    // Capturers from Camera1Enumerator implement CameraVideoCapturer, so the cast
                    // holds. Passing null means no completion callback is received.
                    cameraVideoCapturer.switchCamera(null);
                } else {

                    Toast.makeText(getApplicationContext(), "You have to wait " + cameraWaitSeconds + " sec", Toast.LENGTH_LONG).show();
                }

                break;
        }
    }

    /**
     * Flips both control bars between visible and gone together.
     */
    private void toggleControls() {
        controlsVisible ^= true;

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        int visiblity = (controlsVisible ? View.VISIBLE : View.GONE);
        topContainer.setVisibility(visiblity);
        bottomContainer.setVisibility(visiblity);

        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
    }

    /**
     * Posts the layout change to the main thread, because it is called from signaling callbacks.
     */
    private void updateLocalViewLayoutOnUi(final boolean isSlave) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateLocalViewLayout(isSlave);
            }
        });
    }

    /**
     * Starts the peer side of the call at most once. It needs isStarted false, the call still
     * open, a local video track from startCall and a ready channel. It then creates the peer
     * connection, shows the camera switch and starts its gate, marks the call started, and sends
     * the offer only on the initiator side. If any condition fails, nothing happens until the next
     * onTryToStart.
     */
    private void attemptStart() {
        if (!signalingClient.isStarted && !callClosed) {
            if (localVideoTrack != null) {
                if (signalingClient.isChannelReady) {
                    createPeerConnection();
                    cameraSwitchButton.setVisibility(View.VISIBLE);
                    startCameraSwitchTimer();
                    signalingClient.isStarted = true;
                    if (signalingClient.isInitiator) {
                        doCall();
                    }
                }
            }
        }
    }

    /**
     * Stops the timers, closes the peer connection and signaling, releases both renderers and
     * stops capture. It leaves callClosed false and does not dispose the factory, sources or EGL
     * context; closeCall does that later. Nulling localView also makes a late backend response
     * skip startCall.
     */
    private void releaseResources() {
        try {
            stopCallTimer();
            stopWaitingTimer();
            if (peerConnection != null) {
                peerConnection.close();
                peerConnection = null;
            }

            signalingClient.disconnect();
            if (localView != null) {
                localView.release();
                localView = null;
            }
            if (remoteView != null) {
                remoteView.release();
                remoteView = null;
            }
            if (videoCapturer != null) {
                videoCapturer.stopCapture();
            }

            if (audioRouter != null) {
                audioRouter.stop();
                audioRouter = null;
            }

            PeerConnectionFactory.stopInternalTracingCapture();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true turns the local preview into a 100 by 150 dp inset at the end edge with 10 px margins,
     * for example 200 by 300 px at density 2.0. false makes it fill the parent. Nothing happens
     * once the renderer has been released.
     */
    private void updateLocalViewLayout(boolean flag) {
        SurfaceViewRenderer localVideoView = localView;
        if (localVideoView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) localVideoView.getLayoutParams();
            if (flag) {
                params.height = dpToPx(150);
                params.width = dpToPx(100);
                params.setMargins(10, 10, 10, 10);
                params.gravity = Gravity.END;
            } else {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            }
            localView.setLayoutParams(params);

        }
    }


    /**
     * Multiplies by the display density and rounds. For example, 150 dp at density 2.75 gives
     * 412.5, which rounds to 413.
     */
    public int dpToPx(int dp) {
        Resources r = LiveVideoCallActivity.this.getResources();
        float px = dp * r.getDisplayMetrics().density;
        return Math.round(px);
    }

    /**
     * Both room events announce local media to the room. A joining peer also marks the call
     * connected, which hides the waiting screen and starts the duration timer.
     */
    @Override
    public void onCreatedRoom() {
        signalingClient.sendMessage("got user media");
    }

    @Override
    public void onNewPeerJoined() {
        signalingClient.sendMessage("got user media");

        onCallConnected();
    }

    /**
     * Candidate messages also carry the peer's nickname and device id. On the main thread these
     * fill the name and its upper-cased first letter. The candidate itself is added only when the
     * peer connection exists, so any candidate that arrives earlier is not applied.
     */
    @Override
    public void onIceCandidateReceived(final JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            String name = jsonObject.getString("nikename");

                            Constant.remoteDeviceId = jsonObject.getString("device_id");


                            if (name != null && !name.equals("")) {

                                char firstLetter = name.charAt(0);
                                firstLetterText.setText(String.valueOf(firstLetter).toUpperCase());

                            }
                            opponentNameText.setText(name);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }


            if (peerConnection != null) {
                peerConnection.addIceCandidate(new IceCandidate(jsonObject.getString("id"), jsonObject.getInt("label"), jsonObject.getString("candidate")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * runOnUiThread runs the action at once when already on the main thread. This is why
     * handleOffer can use the peer connection right after calling this.
     */
    @Override
    public void onTryToStart() {
        runOnUiThread(() -> attemptStart());
    }

    /**
     * Mirrors the remote view when the peer reports that it is using its front camera.
     */
    @Override
    public void onCameraFlagReceived(JSONObject jsonObject) {
        if (jsonObject != null && remoteView != null) {
            try {
                boolean isFront = jsonObject.getBoolean("cameraFlag");
                remoteView.setMirror(isFront);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMessageReceived(JSONObject jsonObject) {

    }

    @Override
    public void onEmojiReceived(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                showEmojis(jsonObject.getString("emoji_name"), jsonObject.getInt("emoji_count"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moved to the main thread so the peer connection is created and used on the same thread as
     * attemptStart.
     */
    @Override
    public void onOfferReceived(JSONObject jsonObject) {
        runOnUiThread(() -> handleOffer(jsonObject));
    }

    /**
     * Runs on the initiator side. It applies the answer, shrinks the local preview, marks the call
     * connected and starts a five-second hang-up gate.
     */
    @Override
    public void onAnswerReceived(final JSONObject jsonObject) {
        // An answer that arrives after the call closed finds no peer connection.
        if (peerConnection == null) {
            return;
        }
        try {

            peerConnection.setRemoteDescription(new SdpObserver("localSetRemote"), new SessionDescription(SessionDescription.Type.fromCanonicalForm(jsonObject.getString("type").toLowerCase()), jsonObject.getString("sdp")));

            updateLocalViewLayoutOnUi(true);

            onCallConnected();

            startDisconnectTimer();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A hang-up from the peer ends the call like the back key does, and the disconnect toast is
     * shown.
     */
    @Override
    public void onRemoteHangUp(final String reason) {
        runOnUiThread(() -> endCall());
    }

    @Override
    public void onJoinedRoom() {

    }

    /**
     * Builds the local media in a fixed order. The renderers and EGL context come first, because
     * the codec factories and capture helper use that context. Then come the ICE fallback, the
     * signaling connect and PeerConnectionFactory.initialize, which must run before the factory is
     * built. After that the capturer, sources and tracks are created and capture starts. The
     * initiator tries to start right away, while the other side waits for an offer.
     */
    public void startCall() {
        initVideoViews();

        // If the backend gave no servers, fall back to one STUN and one TURN entry.
        if (iceServers == null || iceServers.size() == 0) {
            iceServers = new ArrayList<>();
            PeerConnection.IceServer stun = PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer();
            iceServers.add(stun);
            PeerConnection.IceServer turn = PeerConnection.IceServer.builder("turn:numb.viagenie.ca").setUsername("TURN_USERNAME").setPassword("TURN_PASSWORD").createIceServer();
            iceServers.add(turn);
        }

        signalingClient.connect(LiveVideoCallActivity.this);

        // Enables the internal tracer, which releaseResources and closeCall stop.
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(LiveVideoCallActivity.this).setFieldTrials("WebRTC-IntelVP8/Enabled/").setEnableInternalTracer(true).createInitializationOptions());

        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();

        // The two true flags enable the Intel VP8 encoder, matching the field trial above, and
        // H.264 High Profile.
        DefaultVideoEncoderFactory encoderFactory = new DefaultVideoEncoderFactory(eglBase.getEglBaseContext(), true, true);
        DefaultVideoDecoderFactory decoderFactory = new DefaultVideoDecoderFactory(eglBase.getEglBaseContext());

        AudioDeviceModule audioDeviceModule = createAudioDeviceModule();
        peerConnectionFactory = PeerConnectionFactory.builder().setOptions(options).setAudioDeviceModule(audioDeviceModule).setVideoEncoderFactory(encoderFactory).setVideoDecoderFactory(decoderFactory).createPeerConnectionFactory();

        // false selects byte-buffer frames instead of texture frames from the camera.
        CameraEnumerator enumerator = new Camera1Enumerator(false);

        videoCapturer = createVideoCapturer(enumerator);


        audioConstraints = new MediaConstraints();

        if (videoCapturer != null) {
            // Camera frames are delivered on this helper's thread into the video source's capturer
            // observer.
            surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", eglBase.getEglBaseContext());
            videoSource = peerConnectionFactory.createVideoSource(videoCapturer.isScreencast());
            videoCapturer.initialize(surfaceTextureHelper, LiveVideoCallActivity.this, videoSource.getCapturerObserver());
        }
        localVideoTrack = peerConnectionFactory.createVideoTrack("100", videoSource);

        audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
        localAudioTrack = peerConnectionFactory.createAudioTrack("101", audioSource);

        if (videoCapturer != null) {
            // Capture starts only when a camera was found.
            videoCapturer.startCapture(VIDEO_RESOLUTION_WIDTH, VIDEO_RESOLUTION_HEIGHT, FPS);
        }
        // The local preview is mirrored by default, matching cameraFront being true.
        localVideoTrack.addSink(localView);
        localView.setMirror(true);
        remoteView.setMirror(true);

        // Only the initiator starts on its own. The other side starts from handleOffer when the
        // offer arrives.
        if (signalingClient.isInitiator) {
            onTryToStart();
        }
    }

    /**
     * A six-second countdown that ticks once a second. Each tick stores the whole seconds left for
     * the toast, for example 4 when 4200 ms remain, and the finish unlocks hang-up. It is posted
     * to the main thread so the timer runs on the main looper.
     */
    public void startInitialDisconnectTimer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new CountDownTimer(6000, 1000) {
                    public void onFinish() {
                        disconnectEnabled = true;
                    }

                    public void onTick(long millisUntilFinished) {
                        disconnectWaitSeconds = (int) (millisUntilFinished / 1000);

                    }
                }.start();
            }
        });
    }

    /**
     * The same kind of gate, five seconds long, started after the answer arrives. It only sets
     * disconnectEnabled to true and never locks it again.
     */
    public void startDisconnectTimer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new CountDownTimer(5000, 1000) {
                    public void onFinish() {
                        disconnectEnabled = true;
                    }

                    public void onTick(long millisUntilFinished) {
                        disconnectWaitSeconds = (int) (millisUntilFinished / 1000);

                    }
                }.start();
            }
        });
    }

    /**
     * A ten-second gate for camera switching, counted from the moment attemptStart creates the
     * peer connection.
     */
    public void startCameraSwitchTimer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new CountDownTimer(10000, 1000) {
                    public void onFinish() {
                        cameraSwitchEnabled = true;
                    }

                    public void onTick(long millisUntilFinished) {
                        cameraWaitSeconds = (int) (millisUntilFinished / 1000);

                    }
                }.start();
            }
        });
    }

    public void onCallConnected() {
        // The socket calls this on its own thread; the call's state changes on the main thread only,
        // where a call that has been left starts no audio routing or timer.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(this::onCallConnected);
            return;
        }
        if (callClosed) {
            return;
        }
        // On the main thread these run immediately, so the waiting countdown stops before the
        // audio router starts.
        runOnUiThread(() -> hideWaitingMessage());
        runOnUiThread(() -> onCallUiReady());
        // A router left from an earlier connect is stopped before a new one replaces it.
        if (audioRouter != null) {
            audioRouter.stop();
        }
        audioRouter = AudioRouter.create(getApplicationContext());
        Log.d(Constant.TAG, "Starting the audio manager...");
        audioRouter.start(new AudioRouter.Listener() {
            @Override
            public void onAudioDeviceChanged(AudioRouter.Device device, Set<AudioRouter.Device> set) {
                LiveVideoCallActivity.this.onAudioDeviceChanged(device, set);
            }
        });
        // A repeated connect notice restarts the count from zero instead of running two timers
        // side by side.
        if (callTimer != null) {
            callTimer.cancel();
            callTimer = null;
        }
        if (callTimerTask != null) {
            callTimerTask.cancel();
            callTimerTask = null;
        }
        callSeconds = 0;
        callTimer = new Timer();
        createCallTimerTask();
        // The first tick runs at once, so the label shows 00:00:01 immediately, then updates every
        // second.
        callTimer.schedule(callTimerTask, 0, 1000);

    }

    /**
     * Cancels the Timer and its task and clears both fields, so a second call does nothing.
     */
    public void stopCallTimer() {
        if (callTimer != null) {
            callTimer.cancel();
            callTimer = null;
        }
        if (callTimerTask != null) {
            callTimerTask.cancel();
            callTimerTask = null;
        }
    }

    /**
     * Cancels any earlier waiting timer, then counts down from Constant.randomBetween(8, 15). For
     * example, starting from 8, the immediate first tick shows 07 and the eighth tick shows 00.
     * The ninth tick, about 8 s in, finds zero and closes the call.
     */
    public void startWaitingTimer() {
        if (waitTimer != null) {
            waitTimer.cancel();
            waitTimer = null;
        }
        if (waitTimerTask != null) {
            waitTimerTask.cancel();
            waitTimerTask = null;
        }


        waitCounter = Constant.randomBetween(8, 15);
        waitTimer = new Timer();
        createWaitingTimerTask();
        waitTimer.schedule(waitTimerTask, 0, 1000);

    }

    /**
     * Cancels the waiting Timer and its task and clears both fields; it does nothing when neither
     * is set.
     */
    public void stopWaitingTimer() {
        if (waitTimer != null) {
            waitTimer.cancel();
            waitTimer = null;
        }
        if (waitTimerTask != null) {
            waitTimerTask.cancel();
            waitTimerTask = null;
        }
    }

    /**
     * The task runs on the Timer thread, so the increment and the text update are posted to the
     * main thread through uiHandler.
     */
    public void createCallTimerTask() {

        callTimerTask = new TimerTask() {
            @Override
            public void run() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callSeconds++;
                        durationText.setText(formatDuration(callSeconds));
                    }
                });
            }
        };
    }

    /**
     * Splits the seconds into zero-padded hours, minutes and seconds. For example, 3725 gives 5 s,
     * leaving 3720, which is 62 min; that is 2 min past a whole hour and 1 h, so the result is
     * "01:02:05". Hours do not wrap, so 360000 s prints as "100:00:00".
     */
    public String formatDuration(long seconds) {
        long numberOfMinutes;
        int numberOfSeconds;

        numberOfSeconds = (int) seconds % 60;
        seconds -= numberOfSeconds;
        long minutes = seconds / 60;
        numberOfMinutes = minutes % 60;
        minutes -= numberOfMinutes;
        long hours = minutes / 60;

        return String.format("%02d", hours) + ":" + String.format("%02d", numberOfMinutes) + ":" + String.format("%02d", numberOfSeconds);

    }


    /**
     * Configures ICE with the gathered servers. TCP candidates are disabled, all media is bundled
     * on one transport with RTCP multiplexed, gathering continues so candidates keep arriving and
     * are each sent on, and ECDSA certificates are used. Observer callbacks arrive off the main
     * thread, which is why remote video and hang-up are posted to it.
     */
    private void createPeerConnection() {
        PeerConnection.RTCConfiguration configuration = new PeerConnection.RTCConfiguration(iceServers);
        configuration.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        configuration.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        configuration.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        configuration.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        configuration.keyType = PeerConnection.KeyType.ECDSA;


        peerConnection = peerConnectionFactory.createPeerConnection(configuration, new PeerObserver("localPeerCreation") {
            @Override
            public void onIceCandidate(IceCandidate iceCandidate) {
                super.onIceCandidate(iceCandidate);

                onIceCandidateCreated(iceCandidate);
            }

            @Override
            public void onAddStream(MediaStream mediaStream) {
                super.onAddStream(mediaStream);

                gotRemoteStream(mediaStream);
            }

            @Override
            public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
                super.onIceConnectionChange(newState);

                // An ICE state of DISCONNECTED ends the call; no reconnect is attempted.
                if (newState != null && newState.toString().equals("DISCONNECTED")) {
                    runOnUiThread(() -> endCall());
                }


            }
        });

        // Local tracks are added here, before doCall or doAnswer creates a description, so they
        // are included in it.
        addLocalStream();
    }

    /**
     * Each local candidate goes straight to the peer through signaling.
     */
    public void onIceCandidateCreated(IceCandidate iceCandidate) {

        signalingClient.sendIceCandidate(iceCandidate);
    }

    /**
     * Loads the interstitial ahead of time; endCall shows it only if isLoaded reports true.
     */
    void loadAdmobInterstitial() {
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        admobInterstitial.setAdUnitId(Constant.admobInterstitialId);
        AdRequest adRequest = new AdRequest.Builder().build();
        admobInterstitial.loadAd(adRequest);
    }

    /**
     * Dismissing this ad is what closes the call and finishes the activity, because endCall's
     * Facebook branch leaves that step to this listener.
     */
    void loadFacebookInterstitial() {
        facebookInterstitial = new InterstitialAd(LiveVideoCallActivity.this, "FACEBOOK_PLACEMENT_ID");
        facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }


            @Override
            public void onInterstitialDismissed(Ad ad) {
                closeCall();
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
     * Puts both local tracks into one stream on the peer connection. Both tracks must already
     * exist, which holds because this runs only after startCall.
     */
    private void addLocalStream() {
        MediaStream mediaStream = peerConnectionFactory.createLocalMediaStream("102");
        mediaStream.addTrack(localAudioTrack);
        mediaStream.addTrack(localVideoTrack);
        peerConnection.addStream(mediaStream);
    }

    /**
     * Sends the initiator's offer, asking to receive both audio and video. On success the offer
     * becomes the local description and is sent through signaling; the answer comes back in
     * onAnswerReceived.
     */
    private void doCall() {
        offerConstraints = new MediaConstraints();
        offerConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        offerConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        peerConnection.createOffer(new SdpObserver("localCreateOffer") {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                super.onCreateSuccess(sessionDescription);

                peerConnection.setLocalDescription(new SdpObserver("localSetLocalDesc"), sessionDescription);
                signalingClient.sendSessionDescription(sessionDescription);

            }
        }, offerConstraints);
    }

    /**
     * On the answering side the offer can arrive before the peer connection exists. It therefore
     * tries to start first, which creates the connection on this thread if the track and channel
     * are ready. If the connection still does not exist, the offer is not applied.
     */
    private void handleOffer(JSONObject jsonObject) {

        if (!signalingClient.isInitiator && !signalingClient.isStarted) {
            onTryToStart();
        }
        try {
            if (peerConnection != null) {
                // The remote offer has to be set before createAnswer can produce a matching
                // answer.
                peerConnection.setRemoteDescription(new SdpObserver("localSetRemote"), new SessionDescription(SessionDescription.Type.OFFER, jsonObject.getString("sdp")));
                doAnswer();
                updateLocalViewLayoutOnUi(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The null check covers an answer that finishes after closeCall has cleared the connection.
     */
    private void doAnswer() {
        peerConnection.createAnswer(new SdpObserver("localCreateAns") {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                super.onCreateSuccess(sessionDescription);
                if (peerConnection != null) {
                    Log.e("testing", "doAnswer : onCreateSuccess " + sessionDescription);

                    peerConnection.setLocalDescription(new SdpObserver("localSetLocal"), sessionDescription);
                    signalingClient.sendSessionDescription(sessionDescription);

                }
            }

        }, new MediaConstraints());
    }

    /**
     * Picks the first front camera that opens, then the first other camera, and returns null when
     * no camera is usable. Passing null as the event handler means no camera events are reported.
     */
    private VideoCapturer createVideoCapturer(CameraEnumerator capturerFormatFilterDeviceEnumerator) {
        final String[] deviceNames = capturerFormatFilterDeviceEnumerator.getDeviceNames();

        Logging.d(Constant.TAG, "Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (capturerFormatFilterDeviceEnumerator.isFrontFacing(deviceName)) {
                Logging.d(Constant.TAG, "Creating front facing camera capturer.");
                VideoCapturer videoCapturer = capturerFormatFilterDeviceEnumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        for (String deviceName : deviceNames) {
            if (!capturerFormatFilterDeviceEnumerator.isFrontFacing(deviceName)) {
                VideoCapturer videoCapturer = capturerFormatFilterDeviceEnumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        return null;
    }

    /**
     * Builds a Java audio module with the hardware echo canceler and noise suppressor turned off.
     * Recording and playback errors reach the callbacks below and are ignored.
     */
    AudioDeviceModule createAudioDeviceModule() {

        JavaAudioDeviceModule.AudioRecordErrorCallback audioRecordErrorCallback = new JavaAudioDeviceModule.AudioRecordErrorCallback() {
            @Override
            public void onWebRtcAudioRecordInitError(String errorMessage) {

            }

            @Override
            public void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode errorCode, String errorMessage) {

            }

            @Override
            public void onWebRtcAudioRecordError(String errorMessage) {

            }
        };

        JavaAudioDeviceModule.AudioTrackErrorCallback audioTrackErrorCallback = new JavaAudioDeviceModule.AudioTrackErrorCallback() {
            @Override
            public void onWebRtcAudioTrackInitError(String errorMessage) {

            }

            @Override
            public void onWebRtcAudioTrackStartError(JavaAudioDeviceModule.AudioTrackStartErrorCode errorCode, String errorMessage) {

            }

            @Override
            public void onWebRtcAudioTrackError(String errorMessage) {

            }
        };

        return JavaAudioDeviceModule.builder(LiveVideoCallActivity.this)
                .setUseHardwareAcousticEchoCanceler(false)
                .setUseHardwareNoiseSuppressor(false)
                .setAudioRecordErrorCallback(audioRecordErrorCallback)
                .setAudioTrackErrorCallback(audioTrackErrorCallback)
                .createAudioDeviceModule();
    }

    /**
     * Takes the first video track of the remote stream and attaches it to the remote renderer on
     * the main thread.
     */
    private void gotRemoteStream(MediaStream stream) {
        final VideoTrack remoteVideoTrack = stream.videoTracks.get(0);
        runOnUiThread(() -> addRemoteSink(remoteVideoTrack));
    }

    /**
     * Exceptions here are printed and swallowed, so attaching the remote video cannot crash the
     * screen.
     */
    private void addRemoteSink(VideoTrack remoteVideoTrack) {
        try {
            remoteVideoTrack.addSink(remoteView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the shared EGL context used by the renderers, codec factories and capture helper. It
     * must run before startCall builds those, and closeCall releases it.
     */
    private void initVideoViews() {
        eglBase = EglBase.create();

        // Local preview: fit scaling
        localView.init(eglBase.getEglBaseContext(), null);
        localView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);

        // Remote video: fill scaling
        remoteView.init(eglBase.getEglBaseContext(), null);
        remoteView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);

        // Local preview drawn on top of the remote video
        localView.setZOrderMediaOverlay(true);
        localView.setEnableHardwareScaler(true /* enabled */);
        localView.setEnableHardwareScaler(false /* enabled */);
    }

    private void onAudioDeviceChanged(AudioRouter.Device device, Set<AudioRouter.Device> set) {

    }

    /**
     * Ticks on the Timer thread and posts to waitHandler for the main thread. It decrements the
     * counter until zero, and the tick that finds zero closes the call.
     */
    public void createWaitingTimerTask() {

        waitTimerTask = new TimerTask() {
            @Override
            public void run() {
                waitHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (waitCounter != 0) {
                            waitCounter--;
                        } else {
                            closeCall();
                        }
                        waitingCounterText.setText(String.format("%02d", waitCounter));
                    }
                });
            }
        };
    }

    /**
     * Common exit for hang-up, back, report, peer hang-up and ICE loss. When ads may show, media
     * is released first so the camera and mic stop while an interstitial is up, and the full
     * closeCall and finish wait until the ad closes. The Facebook branch shows a loading dialog
     * for 1.5 s before its ad; otherwise it falls back to AdMob or closes at once.
     */
    void endCall() {
        if (Constant.canShowAds(LiveVideoCallActivity.this)) {

            releaseResources();

            if (Constant.adNetwork.equals("admob")) {
                if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                    admobInterstitial.show();
                    // The listener is set right after show, and closing the ad is what tears down
                    // the call and finishes.
                    admobInterstitial.setAdListener(new AdListener() {

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();

                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            closeCall();
                            finish();
                        }
                    });
                } else {
                    closeCall();
                    finish();
                }
            } else if (Constant.adNetwork.equals("facebook")) {
                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                    final ProgressDialog dialog = new ProgressDialog(LiveVideoCallActivity.this);
                    dialog.setMessage("Loading Ads..");
                    dialog.setCancelable(false);
                    dialog.show();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            facebookInterstitial.show();
                        }
                    }, 1500);

                } else if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                    admobInterstitial.show();
                    admobInterstitial.setAdListener(new AdListener() {

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();

                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            closeCall();
                            finish();
                        }
                    });
                } else {
                    closeCall();
                    finish();
                }
            } else {
                closeCall();
                finish();
            }
        } else {
            closeCall();
            finish();
        }
    }

    /**
     * Full teardown that runs once. It covers the timers, peer connection, signaling, renderers,
     * capturer, texture helper, sources, factory, EGL context and audio router, in that order, so
     * the peer connection is closed before the factory is disposed. Exceptions are printed, and
     * the finally block still runs after them.
     */
    private void closeCall() {
        if (callClosed) {
            return;
        }
        callClosed = true;
        try {
            stopCallTimer();
            stopWaitingTimer();
            if (peerConnection != null) {
                peerConnection.close();
                peerConnection = null;
            }

            signalingClient.disconnect();
            if (localView != null) {
                localView.release();
                localView = null;
            }
            if (remoteView != null) {
                remoteView.release();
                remoteView = null;
            }
            if (videoCapturer != null) {
                videoCapturer.stopCapture();
                videoCapturer.dispose();
            }
            if (surfaceTextureHelper != null) {
                surfaceTextureHelper.dispose();
            }
            if (videoSource != null) {
                videoSource.dispose();
            }
            if (audioSource != null) {
                audioSource.dispose();
            }
            if (peerConnectionFactory != null) {
                peerConnectionFactory.dispose();
            }
            if (eglBase != null) {
                eglBase.release();
            }

            if (audioRouter != null) {
                audioRouter.stop();
                audioRouter = null;
            }

            PeerConnectionFactory.stopInternalTracingCapture();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Always leave the screen; the toast is skipped when the user hung up
            if (!disconnectRequested) {
                Toast.makeText(LiveVideoCallActivity.this, disconnectMessage, Toast.LENGTH_SHORT).show();
            }
            finish();
        }

    }

    /**
     * Starts the call only when request 1 comes back with both camera and microphone granted. Any
     * denial, or a result with another code or length, finishes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1 && grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            startCall();
        } else {
            finish();
        }

    }

    /**
     * Restores the uncaught-exception handler captured at construction, runs closeCall unless the
     * user pressed hang-up, and destroys the banner ad if there is one.
     */
    @Override
    public void onDestroy() {
        Thread.setDefaultUncaughtExceptionHandler(defaultExceptionHandler);
        if (!disconnectRequested) {
            closeCall();
        }

        if (bannerAdView != null) {
            bannerAdView.destroy();
        }

        super.onDestroy();
    }
}
