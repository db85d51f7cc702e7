package app.ads.view.listener;

import app.ads.view.event.AdContainer;
import com.greedygame.core.adview.modals.AdRequestErrors;

/**
 * Lifecycle callbacks; success carries the AdContainer, failure the AdRequestErrors.
 */
public interface AdLifecycleListener {
    /**
     * Callback to notify when an ad is ready to be shown
     *
     * @param adContainer {@link AdContainer} associated with this ad
     */
    void onAdReady(AdContainer adContainer);

    /**
     * Callback to notify an error in loading ad
     *
     * @param error {@link AdRequestErrors} describing the error
     */
    void onAdError(AdRequestErrors error);
}
