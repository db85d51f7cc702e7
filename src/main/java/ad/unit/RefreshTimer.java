/*
 * Countdown tied to an AdUnitController that does nothing on ticks. When it finishes, it drops the
 * controller's reference to itself, logs the current ad id and refresh policy, and then asks the
 * controller to auto-refresh.
 */
package ad.unit;

import app.ads.view.event.AdContainer;
import com.greedygame.core.network.model.responses.Ad;
import lib.shared.common.PausableCountDownTimer;
import lib.shared.common.util.Logger;

public final class RefreshTimer extends PausableCountDownTimer {
   public final AdUnitController ownerRef;

   public RefreshTimer(AdUnitController ownerRef, long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
      this.ownerRef = ownerRef;
   }

   @Override
   public void onFinish() {
      String adId = null;
      // The owner's reference is cleared before autoRefresh runs, so the finished timer is no
      // longer held there during the refresh.
      this.ownerRef.refreshTimer = null;
      AdContainer adContainer = this.ownerRef.getCurrentAdContainer();
      if (adContainer != null) {
         Ad ad = adContainer.ad;
         if (ad != null) {
            // adId stays null, and is logged as "null", when there is no current container or it
            // holds no ad.
            adId = ad.getId();
         }
      }
      Logger.d("PausableCountDownTimer", "Timer Finished " + adId + " Refresh Policy " + this.ownerRef.refreshPolicy);
      this.ownerRef.autoRefresh();
   }

   @Override
   public void onTick(long millisUntilFinished) {
   }
}
