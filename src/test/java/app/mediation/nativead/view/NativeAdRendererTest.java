/*
 * Renders a native ad with neither video nor images into the native_ad layout and checks that the
 * large media container stays hidden. The ad is a dynamic proxy: getImages returns an empty list,
 * getVideoController returns a controller that reports no video, and every other method returns
 * null. The host and the ad view are minimal, so the renderer has only the ad to go on.
 */
package app.mediation.nativead.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import app.ads.sdk.mediation.AdHost;
import app.ads.sdk.mediation.MediationAdView;
import app.ads.sdk.mediation.MediationPresenter;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.greedygame.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeAdRendererTest {
    @Test
    public void anAdWithNeitherVideoNorImagesKeepsTheMediaHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.native_ad);
        // The lambda's single method returns false, so the controller reports no video.
        UnifiedNativeAd.VideoController noVideo = () -> false;
        // Proxy.newProxyInstance accepts interfaces only, so this relies on UnifiedNativeAd being
        // one here.
        UnifiedNativeAd ad = (UnifiedNativeAd) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{UnifiedNativeAd.class},
                (proxy, method, args) -> method.getName().equals("getImages") ? List.of()
                        : method.getName().equals("getVideoController") ? noVideo : null);
        // The host only hands its activity to the presenter; close does nothing.
        AdHost host = new AdHost() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void close() {
            }
        };
        // The empty anonymous MediationAdView adds nothing of its own, so rendering depends on the
        // ad and the host alone.
        new NativeAdRenderer(new MediationPresenter(host), new MediationAdView<Object>() {
        }, ad).render();
        assertEquals(View.GONE, activity.findViewById(R.id.largeImgContainer).getVisibility());
    }
}
