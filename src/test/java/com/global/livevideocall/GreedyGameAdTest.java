/*
 * Exercises the ad SDK's interstitial and banner loading under Robolectric, and checks which
 * callback each kind of request produces. initSdk gives every test a fresh SDK singleton started
 * with a test app id. load() builds an interstitial, starts it with the shared recording listener,
 * and drains the main looper so the callbacks are already in events when the test asserts. Each
 * test compares events against one expected entry, so an extra callback (a "loaded" alongside an
 * error, for instance) also fails the match.
 */
package com.global.livevideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import ad.unit.AdControllerFactory;
import app.ads.provider.PartnerKey;
import app.ads.view.event.AdContainer;
import app.ads.view.event.AdFormat;

import com.greedygame.core.AppConfig;
import com.greedygame.core.GreedyGameAds;
import com.greedygame.core.R;
import com.greedygame.core.adview.GGAdview;
import com.greedygame.core.adview.listeners.AdLoadCallback;
import com.greedygame.core.adview.modals.AdRequestErrors;
import com.greedygame.core.adview.modals.UnitConfig;
import com.greedygame.core.interstitial.general.GGInterstitialAd;
import com.greedygame.core.interstitial.general.InterstitialAdEventListener;
import com.greedygame.core.mediation.FillType;
import com.greedygame.core.network.model.responses.Ad;
import com.greedygame.core.network.model.responses.Partner;
import com.greedygame.core.uii.GreedyGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * GGInterstitialAd as the screens call it: load, is-loaded, and the answer at the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class GreedyGameAdTest {
    private Activity activity;
    /**
     * Holds callbacks in the order they arrive. Success-style callbacks add a string, and failures
     * add the AdRequestErrors value itself, so one list comparison checks both the kind and the
     * order. JUnit builds a new instance for each test method, so the list starts empty every
     * time.
     */
    private final List<Object> events = new ArrayList<>();
    private final InterstitialAdEventListener listener = new InterstitialAdEventListener() {
        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdLoadFailed(AdRequestErrors error) {
            events.add(error);
        }

        @Override
        public void onAdShown() {
            events.add("shown");
        }

        @Override
        public void onAdDismissed() {
            events.add("dismissed");
        }

        @Override
        public void onAdRefreshed() {
            events.add("refreshed");
        }
    };

    @Before
    public void initSdk() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The singleton is static, so clearing it before initWith keeps one test's SDK state out
        // of the next.
        GreedyGameAds.INSTANCE = null;
        GreedyGameAds.initWith(new AppConfig.Builder(activity).withAppId("test-app").build(), null);
    }

    private GGInterstitialAd load(String unitId) {
        GGInterstitialAd ad = new GGInterstitialAd(activity, unitId);
        ad.loadAd(listener);
        // Runs whatever the load posted to the main looper, so the listener's callbacks reach
        // events before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return ad;
    }

    @Test
    public void theAdServersNoFillReachesTheListener() {
        GGInterstitialAd ad = load("unit-no-fill");
        // The no-fill unit must produce exactly one NO_FILL and no "loaded" entry.
        assertEquals(List.of(AdRequestErrors.NO_FILL), events);
        assertFalse(ad.isAdLoaded());
    }

    @Test
    public void aLoadedServerToServerInterstitialOpensWhenShown() {
        GGInterstitialAd ad = load("unit-s2s");
        // Hands this unit's controller an ad container with a server-to-server interstitial
        // partner, so show() has an ad to open.
        AdControllerFactory.INSTANCE.getUnitController(new UnitConfig("unit-s2s", AdFormat.INTERSTITIAL)).getAdContainers()
                .setValue(new AdContainer(new Ad("ad", "s", "c", new Partner(PartnerKey.S2S_INTERSTITIAL.key, FillType.S2S), null, 0)));
        ad.show();
        // Opening the ad shows up as GreedyGameActivity being the next activity the application
        // shadow recorded.
        assertEquals(GreedyGameActivity.class.getName(), shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyUnitIdIsRefused() {
        load("");
        // The empty unit id yields EMPTY_UNIT_ID as the only event.
        assertEquals(List.of(AdRequestErrors.EMPTY_UNIT_ID), events);
    }

    @Test
    public void aLoadWithTheNetworkDownReportsNoInternet() {
        // A null active network info makes the device look offline to anything that asks
        // ConnectivityManager.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        GGInterstitialAd ad = load("unit-offline");
        assertEquals(List.of(AdRequestErrors.NO_INTERNET), events);
        assertFalse(ad.isAdLoaded());
    }

    @Test
    public void aLoadBeforeTheSdkStartsRunsOnceItStarts() {
        // Clearing the instance again after initSdk means the SDK is not started when load runs.
        GreedyGameAds.INSTANCE = null;
        load("unit-deferred");
        // No callback yet: the load is held rather than failed.
        assertEquals(List.of(), events);
        // Starting the SDK, this time without an app id, and then idling runs the held load, which
        // answers NO_FILL.
        GreedyGameAds.initWith(new AppConfig.Builder(activity).build(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(AdRequestErrors.NO_FILL), events);
    }

    @Test
    public void aBannerReportsItsFailureToTheViewsCallback() {
        // The unit id arrives through the view's attribute set, the same way as when the banner is
        // inflated from a layout.
        GGAdview banner = new GGAdview(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.unitId, "unit-banner").build());
        // Only the failure and loaded callbacks are recorded; the other callbacks do nothing.
        banner.loadAd(new AdLoadCallback() {
            @Override
            public void onAdLoadFailed(AdRequestErrors cause) {
                events.add(cause);
            }

            @Override
            public void onReadyForRefresh() {
            }

            @Override
            public void onUiiOpened() {
            }

            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onUiiClosed() {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(AdRequestErrors.NO_FILL), events);
    }
}
