// Stand-in for part of the GreedyGame ads SDK, which no registry serves: only the members that the
// project calls. Its ad server always answers "no fill", so no ad is ever loaded or shown.
package com.greedygame.core.adview.modals

import android.os.Parcel
import android.os.Parcelable
import app.ads.view.event.AdFormat

class UnitConfig(val unitId: String = "", val adType: AdFormat) : Parcelable {
    val adUnitMeasurements = AdUnitMeasurements()

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(unitId)
        dest.writeString(adType.name)
    }
}

/** Load and impression times of a unit, in milliseconds. */
class AdUnitMeasurements {
    var loadTime = 0L
    var impressionTime = 0L
}

enum class AdRequestErrors { NO_INTERNET, EMPTY_UNIT_ID, NO_FILL }

enum class RefreshPolicy { AUTO, MANUAL }
