/*
 * Chooses between the alternate layout and a divided layout for the native ad, then lets the base
 * renderer fill it. In the divided layout, the separator is shown only when there is store text.
 */
package app.mediation.nativead.view

import android.view.View
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.greedygame.core.R
import app.ads.sdk.mediation.MediationAdView
import app.ads.sdk.mediation.MediationPresenter
import common.device.android.tools.utils.DeviceUtils

class DividedNativeAdRenderer(mediationPresenter: MediationPresenter, adView: MediationAdView<*>, val ad: UnifiedNativeAd) :
    NativeAdRenderer(mediationPresenter, adView, ad) {
    override fun render() {
        if (DeviceUtils.useAlternateLayout(mActivity)) {
            mActivity.setContentView(R.layout.native_ad_alternate)
        } else {
            mActivity.setContentView(R.layout.native_ad_divided)
            val separator_line = mActivity.findViewById<View>(R.id.divider)
            // A null or empty store hides the divider. For example, a store of "" gives GONE, and
            // "Google Play" gives VISIBLE.
            separator_line.visibility = if (ad.store?.isNotEmpty() == true) View.VISIBLE else View.GONE
        }
        super.render()
    }
}
