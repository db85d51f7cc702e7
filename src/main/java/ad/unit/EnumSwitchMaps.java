/*
 * Lookup tables that turn enum ordinals into small case numbers for switch statements over
 * AdNetwork, MediationType and RefreshPolicy. Each array is sized to its enum's value count, and
 * the listed constants get 1 upward in listing order.
 */
package ad.unit;

import app.ads.view.type.AdNetwork;
import com.greedygame.core.adview.modals.RefreshPolicy;
import com.greedygame.mystique2.models.MediationType;

public final class EnumSwitchMaps {
   public static final int[] adNetworkCases = new int[AdNetwork.values().length];
   public static final int[] mediationTypeCases;
   public static final int[] refreshPolicyCases;

   static {
      // Constants not listed keep the default 0, so no case matches them; for example,
      // AdNetwork.BRAND maps to 0, while ADMOB maps to 2.
      adNetworkCases[AdNetwork.ADMOB_INTERSTITIAL.ordinal()] = 1;
      adNetworkCases[AdNetwork.ADMOB.ordinal()] = 2;
      adNetworkCases[AdNetwork.ADMOB_BANNER.ordinal()] = 3;
      adNetworkCases[AdNetwork.S2S.ordinal()] = 4;
      adNetworkCases[AdNetwork.S2S_INTERSTITIAL.ordinal()] = 5;
      mediationTypeCases = new int[MediationType.values().length];
      mediationTypeCases[MediationType.S2S.ordinal()] = 1;
      mediationTypeCases[MediationType.MOPUB.ordinal()] = 2;
      mediationTypeCases[MediationType.FACEBOOK.ordinal()] = 3;
      mediationTypeCases[MediationType.ADMOB.ordinal()] = 4;
      // RefreshPolicy.AUTO gives 1 and MANUAL gives 2.
      refreshPolicyCases = new int[RefreshPolicy.values().length];
      refreshPolicyCases[RefreshPolicy.AUTO.ordinal()] = 1;
      refreshPolicyCases[RefreshPolicy.MANUAL.ordinal()] = 2;
   }
}
