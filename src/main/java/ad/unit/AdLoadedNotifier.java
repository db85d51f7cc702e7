/*
 * Runnable that reports a load failure: when run, it passes the stored request errors to the ad
 * view's load callback as onAdLoadFailed.
 */
package ad.unit;

import com.greedygame.core.adview.GGAdViewImpl;
import com.greedygame.core.adview.listeners.AdLoadCallback;
import com.greedygame.core.adview.modals.AdRequestErrors;

public final class AdLoadedNotifier implements Runnable {
   public final GGAdViewImpl adView;
   public final AdRequestErrors adData;

   public AdLoadedNotifier(GGAdViewImpl adView, AdRequestErrors adData) {
      this.adView = adView;
      this.adData = adData;
   }

   @Override
   public final void run() {
      // The listener is read when the task runs, not when it is built, so nothing is reported if
      // none is set by then.
      AdLoadCallback listener = this.adView.listener;
      if (listener != null) {
         listener.onAdLoadFailed(this.adData);
      }

   }
}
