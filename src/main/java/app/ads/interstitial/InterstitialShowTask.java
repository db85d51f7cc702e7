package app.ads.interstitial;

import com.greedygame.core.interstitial.general.InterstitialAdEventListener;

/**
 * Notifies the interstitial's listener that the ad was shown.
 */
public final class InterstitialShowTask implements Runnable {
   public final Object interstitialAd;

   public InterstitialShowTask(Object interstitialAd) {
      this.interstitialAd = interstitialAd;
   }

   @Override
   public final void run() {
      // interstitialAd must be an InterstitialAdImpl; no listener means no-op.
      InterstitialAdEventListener listener = ((InterstitialAdImpl) this.interstitialAd).listener;
      if (listener != null) {
         listener.onAdShown();
      }

   }
}
