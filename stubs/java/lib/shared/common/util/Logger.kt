// Stand-in for part of the GreedyGame ads SDK, which no registry serves: only the members that the
// project calls. Its ad server always answers "no fill", so no ad is ever loaded or shown.
package lib.shared.common.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

object Logger {
    @JvmStatic fun d(tag: String, message: String) = Log.d(tag, message)
    @JvmStatic fun e(tag: String, message: String) = Log.e(tag, message)
}

object UrlHelper {
    fun openUrl(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
