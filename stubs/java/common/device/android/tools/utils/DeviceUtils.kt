// Stand-in for part of the GreedyGame ads SDK, which no registry serves: only the members that the
// project calls. Its ad server always answers "no fill", so no ad is ever loaded or shown.
package common.device.android.tools.utils

import android.app.Activity
import android.content.res.Configuration

object DeviceUtils {
    /** The alternate native-ad layout is for landscape screens. */
    fun useAlternateLayout(activity: Activity) =
        activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
}
