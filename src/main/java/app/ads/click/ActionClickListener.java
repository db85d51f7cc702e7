/*
 * Click handler that first runs an optional callback and then opens a stored URL through
 * UrlHelper.
 */
package app.ads.click;

import android.view.View;

import kotlin.jvm.functions.Function0;
import lib.shared.common.util.UrlHelper;

public final class ActionClickListener implements View.OnClickListener {
   public final Function0 clickCallback;
   public final View view;
   public final String url;

   public ActionClickListener(Function0 clickCallback, View view, String url) {
      this.clickCallback = clickCallback;
      this.view = view;
      this.url = url;
   }

   @Override
   public final void onClick(View clickedView) {
      Function0 callback = this.clickCallback;
      if (callback != null) {
         callback.invoke();
      }

      // The context comes from the stored view, not from the view passed to onClick.
      UrlHelper.INSTANCE.openUrl(this.view.getContext(), this.url);
   }
}
