// Stand-in for part of the GreedyGame ads SDK, which no registry serves: only the members that the
// project calls. Its ad server always answers "no fill", so no ad is ever loaded or shown.
package lib.shared.commons.logging

import android.util.Log

fun greedyLogInfo(tag: String, message: String) = Log.i(tag, message)

fun greedyLogError(tag: String, message: String) = Log.e(tag, message)
