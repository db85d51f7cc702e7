/*
 * Installs one of two native ad layouts, chosen by a device check, as the activity's content, then
 * lets the base renderer fill it.
 */
package app.mediation.nativead.view

import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.greedygame.core.R
import app.ads.sdk.mediation.MediationAdView
import app.ads.sdk.mediation.MediationPresenter
import common.device.android.tools.utils.DeviceUtils

class AdaptiveNativeAdRenderer(mediationPresenter: MediationPresenter, adView: MediationAdView<*>, ad: UnifiedNativeAd)
    : NativeAdRenderer(mediationPresenter, adView, ad) {

    override fun render() {
        val layout = if (DeviceUtils.useAlternateLayout(mActivity)) R.layout.native_ad_alternate else R.layout.native_ad
        mActivity.setContentView(layout)
        // This must come after setContentView, because the base render finds every view by id in
        // the layout just set.
        super.render()
    }
}
