package app.ads.view.listener;

import app.ads.view.event.AdContainer;
import com.greedygame.core.adview.modals.UnitConfig;

/**
 * Callbacks from a provider about one unit. Each receives the UnitConfig it concerns, so one
 * callback can serve several units.
 */
public interface ProviderCallback {
    /**
     * Callback when the {@code AdContainer} is successfully loaded.
     *
     * @param unitConfig [UnitConfig] Data class containing configurations used to load an ad unit
     * @param container  [AdContainer] readied {@code AdContainer}
     */
    void onUnitLoaded(UnitConfig unitConfig, AdContainer container);

    /**
     * Callback when the {@code AdContainer} fails while loading.
     *
     * @param unitConfig [UnitConfig] Data class containing configurations used to load an ad unit
     * @param error      [String] an error message
     */
    void onUnitError(UnitConfig unitConfig, String error);

    /**
     * Callback when the unit is removed.
     *
     * @param unitConfig [UnitConfig] Data class containing configurations used to load an ad unit
     */
    void onUnitRemoved(UnitConfig unitConfig);
}
