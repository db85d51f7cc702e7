// Stand-in for part of the GreedyGame ads SDK, which no registry serves: only the members that the
// project calls. Its ad server always answers "no fill", so no ad is ever loaded or shown.
package com.greedygame.core.api.http.base

abstract class BaseRequest {
    var cancelled = false
        private set

    fun cancel() {
        cancelled = true
    }
}
