/*
 * Contract for a controller that drives one ad unit behind a view. It takes a unit configuration,
 * loads and shows ads, and manages refresh through a policy and an auto-refresh flag. It also
 * follows the host view's attach, detach and destroy lifecycle, and reports load results through a
 * listener.
 */
package ad.unit;

import android.content.Context;
import android.view.ViewGroup;

import app.ads.view.event.AdContainer;
import com.greedygame.core.adview.GGAdview;
import com.greedygame.core.adview.listeners.AdLoadCallback;
import com.greedygame.core.adview.listeners.AdViewCallback;
import com.greedygame.core.adview.modals.RefreshPolicy;
import com.greedygame.core.adview.modals.UnitConfig;

import java.util.Observer;

public interface AdViewController {
   void setDimensions(int width, int height);

   String getUnitId();

   /**
    * Takes a standard java.util.Observer; when and with what it is notified is left to each
    * implementation.
    */
   void addObserver(Observer observer);

   void stopRefresh();

   void loadAd();

   boolean isReady();

   String getId();

   void setId(String id);

   void refresh();

   void resume();

   void configure(UnitConfig unitConfig);

   void showAd();

   void attach(Context context);

   AdContainer getAd();

   void stop();

   void setListener(AdLoadCallback listener);

   void onAttachedToWindow();

   void onDestroy();

   void onDetachedFromWindow();

   void bindView(GGAdview adView, AdViewCallback callback);

   void applyLayoutParams(ViewGroup.LayoutParams layoutParams);

   void setRefreshPolicy(RefreshPolicy refreshPolicy);

   void setAutoRefresh(boolean autoRefresh);

   void clearAd();

   RefreshPolicy getRefreshPolicy();
}
