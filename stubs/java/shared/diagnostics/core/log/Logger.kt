// Stand-in for part of the GreedyGame ads SDK, which no registry serves: only the members that the
// project calls. Its ad server always answers "no fill", so no ad is ever loaded or shown.
package shared.diagnostics.core.log

import android.util.Log

object Logger {
    fun debug(tag: String, message: String) = Log.d(tag, message)
    fun error(tag: String, message: String) = Log.e(tag, message)
}
