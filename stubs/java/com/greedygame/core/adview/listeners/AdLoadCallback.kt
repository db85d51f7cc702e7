// Stand-in for part of the GreedyGame ads SDK, which no registry serves: only the members that the
// project calls. Its ad server always answers "no fill", so no ad is ever loaded or shown.
package com.greedygame.core.adview.listeners

import com.greedygame.core.adview.modals.AdRequestErrors

interface AdLoadCallback {
    fun onAdLoadFailed(cause: AdRequestErrors)
    fun onReadyForRefresh()
    fun onUiiOpened()
    fun onAdLoaded()
    fun onUiiClosed()
}

interface AdViewCallback
