package app.ads.view.listener;

/**
 * Receives success or failure of an ad load, without details.
 */
public interface AdInteractionListener {

    /**
     * Callback to notify when an ad successfully gets loaded
     */
    void onAdLoaded();

    /**
     * Callback to notify when an ad fails to load
     */
    void onAdFailed();
}
