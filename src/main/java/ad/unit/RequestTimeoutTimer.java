/*
 * Request timeout for an InitHandler. Each tick logs the time left. When time runs out, it cancels
 * and drops the handler's in-flight request, sends an AdInvalidSignal through an AdInvalidTask,
 * and then reports preparation failure to the handler with the same reason text.
 */
package ad.unit;

import android.os.CountDownTimer;

import sdk.ads.core.tasks.signals.AdInvalidTask;
import com.greedygame.core.api.http.base.BaseRequest;
import com.greedygame.core.signals.AdInvalidSignal;
import lib.shared.common.util.Logger;

public final class RequestTimeoutTimer extends CountDownTimer {
   public final InitHandler ownerRef;

   public RequestTimeoutTimer(InitHandler ownerRef, long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
      this.ownerRef = ownerRef;
   }

   @Override
   public void onFinish() {
      Logger.e(this.ownerRef.logTag, "Ad Request timed out as per setting.Cancelling request for " + this.ownerRef.unitConfig.getUnitId());
      BaseRequest currentRequest = this.ownerRef.currentRequest;
      if (currentRequest != null) {
         currentRequest.cancel();
      }

      // Cleared even when there was no request, so the handler holds no cancelled request
      // afterwards.
      this.ownerRef.currentRequest = null;

      // The signal carries the timeout reason text and code 31; its other fields are left at 0 or
      // null.
      AdInvalidSignal signal = new AdInvalidSignal(0L, null, null, null, null, "Request Timed out wrt pub config", 31,
              null);
      (new AdInvalidTask(signal, null)).execute();
      // This runs last, after the request is cancelled and the signal is sent.
      this.ownerRef.onAdPreparationFailed("Request Timed out wrt pub config");
   }

   @Override
   public void onTick(long millisUntilFinished) {
      Logger.d(this.ownerRef.logTag, "network request timeout pending time " + millisUntilFinished);
   }
}
