package app.ads.interstitial;

import com.greedygame.core.interstitial.general.InterstitialAdEventListener;

/**
 * Notifies the interstitial's listener that the ad was dismissed.
 */
public final class InterstitialDismissTask implements Runnable {
   public final Object interstitialAd;

   public InterstitialDismissTask(Object interstitialAd) {
      this.interstitialAd = interstitialAd;
   }

   @Override
   public final void run() {
      // interstitialAd must be an InterstitialAdImpl; no listener means no-op.
      InterstitialAdEventListener listener = ((InterstitialAdImpl) this.interstitialAd).listener;
      if (listener != null) {
         listener.onAdDismissed();
      }

   }
}
