/*
 * Runnable that tells the interstitial's event listener the ad was dismissed.
 */
package app.ads.interstitial;

import com.greedygame.core.interstitial.general.InterstitialAdEventListener;

public final class InterstitialDismissTask implements Runnable {
   public final InterstitialAdImpl interstitialAd;

   public InterstitialDismissTask(InterstitialAdImpl interstitialAd) {
      this.interstitialAd = interstitialAd;
   }

   @Override
   public final void run() {
      // The listener is read when run, so a null listener means nothing is reported.
      InterstitialAdEventListener listener = this.interstitialAd.listener;
      if (listener != null) {
         listener.onAdDismissed();
      }

   }
}
