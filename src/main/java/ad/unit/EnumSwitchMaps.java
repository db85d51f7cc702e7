package ad.unit;

import app.ads.view.type.AdNetwork;
import com.greedygame.core.adview.modals.RefreshPolicy;
import com.greedygame.mystique2.models.MediationType;

/**
 * Tables that map enum ordinals to case numbers; unlisted ordinals stay 0.
 */
public final class EnumSwitchMaps {
   public static final int[] $SwitchMap$app$sdk$ads$unit$type$AdNetwork = new int[AdNetwork.values().length];
   public static final int[] $SwitchMap$com$greedygame$mystique2$models$MediationType;
   public static final int[] $SwitchMap$com$greedygame$core$adview$modals$RefreshPolicy;

   static {
      // Indices are AdNetwork ordinals
      $SwitchMap$app$sdk$ads$unit$type$AdNetwork[4] = 1;
      $SwitchMap$app$sdk$ads$unit$type$AdNetwork[2] = 2;
      $SwitchMap$app$sdk$ads$unit$type$AdNetwork[3] = 3;
      $SwitchMap$app$sdk$ads$unit$type$AdNetwork[1] = 4;
      $SwitchMap$app$sdk$ads$unit$type$AdNetwork[7] = 5;
      $SwitchMap$com$greedygame$mystique2$models$MediationType = new int[MediationType.values().length];
      $SwitchMap$com$greedygame$mystique2$models$MediationType[MediationType.S2S.ordinal()] = 1;
      $SwitchMap$com$greedygame$mystique2$models$MediationType[MediationType.MOPUB.ordinal()] = 2;
      $SwitchMap$com$greedygame$mystique2$models$MediationType[MediationType.FACEBOOK.ordinal()] = 3;
      $SwitchMap$com$greedygame$mystique2$models$MediationType[MediationType.ADMOB.ordinal()] = 4;
      $SwitchMap$com$greedygame$core$adview$modals$RefreshPolicy = new int[RefreshPolicy.values().length];
      $SwitchMap$com$greedygame$core$adview$modals$RefreshPolicy[RefreshPolicy.AUTO.ordinal()] = 1;
      $SwitchMap$com$greedygame$core$adview$modals$RefreshPolicy[RefreshPolicy.MANUAL.ordinal()] = 2;
   }
}
