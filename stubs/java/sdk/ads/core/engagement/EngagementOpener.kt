// Stand-in for part of the GreedyGame ads SDK, which no registry serves: only the members that the
// project calls. Its ad server always answers "no fill", so no ad is ever loaded or shown.
package sdk.ads.core.engagement

import android.content.Context
import lib.shared.common.util.UrlHelper

object EngagementOpener {
    fun open(context: Context, url: String) = UrlHelper.openUrl(context, url)
}
