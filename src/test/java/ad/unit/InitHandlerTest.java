/*
 * Builds one InitHandler for an interstitial unit whose callback records each call as a string in
 * calls, so each test checks both which callbacks fired and in what order. answer feeds a response
 * to onSuccess for a request marked as current, and checks that the handler cleared
 * currentRequest. The tests cover status 204, an empty ad list, a missing ad list, an ad list of
 * only invalid ads, a brand ad, and the timeout timer finishing.
 */
package ad.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ads.view.event.AdContainer;
import app.ads.view.event.AdFormat;
import app.ads.view.listener.ProviderCallback;

import com.greedygame.core.AppConfig;
import com.greedygame.core.adview.modals.UnitConfig;
import com.greedygame.core.api.request.base.InitRequest;
import com.greedygame.core.mediation.FillType;
import com.greedygame.core.models.BidModel;
import com.greedygame.core.network.model.responses.Ad;
import com.greedygame.core.network.model.responses.ApiResponse;
import com.greedygame.core.network.model.responses.BidResponse;
import com.greedygame.core.network.model.responses.Partner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * How InitHandler answers the ad server, and a request that times out.
 */
@RunWith(RobolectricTestRunner.class)
public class InitHandlerTest {
    /**
     * The unit id "unit-1" is the same one used in every BidModel below.
     */
    private final UnitConfig unit = new UnitConfig("unit-1", AdFormat.INTERSTITIAL);
    /**
     * JUnit makes a new instance for each test method, so each test starts with an empty list;
     * within a test, calls.clear() separates two answers.
     */
    private final List<String> calls = new ArrayList<>();
    private final InitHandler handler = new InitHandler(new AppConfig.Builder(RuntimeEnvironment.getApplication()).build(), unit,
            new ProviderCallback() {
                @Override
                public void onUnitLoaded(UnitConfig unitConfig, AdContainer container) {
                    calls.add("loaded");
                }

                @Override
                public void onUnitError(UnitConfig unitConfig, String error) {
                    calls.add("error: " + error);
                }

                @Override
                public void onUnitRemoved(UnitConfig unitConfig) {
                    calls.add("exhausted");
                }
            }, AdControllerFactory.INSTANCE.getUnitController(unit));

    private void answer(int code, BidResponse body) {
        InitRequest request = new InitRequest(new BidModel("unit-1", false));
        // Marks the request as in flight, as the handler would after sending it, so the assertion
        // below shows that answering dropped it.
        handler.currentRequest = request;
        handler.onSuccess(request, new ApiResponse<>(code, body));
        assertNull(handler.currentRequest);
    }

    @Test
    public void noContentAndAnEmptyAdListFailInit() {
        // Even with a well-formed ad in the body, status 204 is expected to report the init error
        // first and the exhausted unit second.
        answer(204, new BidResponse(Collections.singletonList(new Ad("ad", "s", "c", null, null, 0)), false));
        assertEquals(List.of("error: Init Failed due to invalid response or no content", "exhausted"), calls);
        calls.clear();
        // Status 200 with an empty list is expected to give a different error text from the 204
        // case, again followed by exhausted.
        answer(200, new BidResponse(Collections.emptyList(), false));
        assertEquals(List.of("error: No valid ads where available to serve", "exhausted"), calls);
    }

    @Test
    public void aMissingListOrOnlyInvalidAdsExhaustTheUnit() {
        // Unlike the empty list, a null list reports no error, only exhausted; so does a list
        // whose only ad has a null first field.
        answer(200, new BidResponse(null, false));
        assertEquals(List.of("exhausted"), calls);
        calls.clear();
        answer(200, new BidResponse(Collections.singletonList(new Ad(null, "s", "c", null, null, 0)), false));
        assertEquals(List.of("exhausted"), calls);
    }

    @Test
    public void aBrandAdIsPreparedAndTheQueueGoesOn() {
        // An ad from a partner with the BRAND fill type and a URL is expected to report loaded,
        // then exhausted.
        answer(200, new BidResponse(Collections.singletonList(new Ad("ad", "s", "c", new Partner("brand", FillType.BRAND), "https://example.com", 0)), false));
        assertEquals(List.of("loaded", "exhausted"), calls);
    }

    @Test
    public void aTimedOutRequestIsCancelledAndTheUnitExhausted() {
        InitRequest request = new InitRequest(new BidModel("unit-1", false));
        handler.currentRequest = request;
        // Calling onFinish directly plays the timer's expiry without waiting. The request is
        // expected to be cancelled and cleared, with only exhausted reported.
        new RequestTimeoutTimer(handler, 10_000, 1000).onFinish();
        assertTrue(request.getCancelled());
        assertNull(handler.currentRequest);
        assertEquals(List.of("exhausted"), calls);
    }
}
