package ad.unit;

import com.greedygame.core.adview.GGAdViewImpl;
import com.greedygame.core.adview.listeners.AdLoadCallback;
import com.greedygame.core.adview.modals.AdRequestErrors;

/**
 * Reports adData to the view's load-failure callback.
 */
public final class AdLoadedNotifier implements Runnable {
   public final Object adView;
   public final AdRequestErrors adData;

   public AdLoadedNotifier(Object adView, AdRequestErrors adData) {
      this.adView = adView;
      this.adData = adData;
   }

   @Override
   public final void run() {
      // adView must be a GGAdViewImpl or the cast throws; with no listener, nothing happens.
      AdLoadCallback listener = ((GGAdViewImpl) this.adView).listener;
      if (listener != null) {
         listener.onAdLoadFailed(this.adData);
      }

   }
}
