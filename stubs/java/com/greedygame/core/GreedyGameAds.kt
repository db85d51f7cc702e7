// Stand-in for part of the GreedyGame ads SDK, which no registry serves: only the members that the
// project calls. Its ad server always answers "no fill", so no ad is ever loaded or shown.
package com.greedygame.core

import android.content.Context
import android.net.Uri
import com.greedygame.core.uii.UiiManager

class GreedyGameAds private constructor(val appConfig: AppConfig) {
    companion object {
        @JvmField var INSTANCE: GreedyGameAds? = null
        private val pendingTasks = ArrayList<() -> Unit>()

        /** Initializes the SDK once; loads asked for before this run now. */
        @JvmStatic fun initWith(appConfig: AppConfig, listener: Any?) {
            if (INSTANCE != null) return
            INSTANCE = GreedyGameAds(appConfig)
            pendingTasks.forEach { it() }
            pendingTasks.clear()
        }

        @JvmStatic fun isSdkInitialized() = INSTANCE != null

        fun whenInitialized(task: () -> Unit) {
            if (INSTANCE != null) task() else pendingTasks.add(task)
        }

        /** The SDK is never destroyed while this app runs, so its listeners are not kept. */
        @JvmStatic fun addDestroyListener(listener: com.greedygame.core.lifecycle.DestroyListener) {}
    }
}

class AppConfig private constructor(val context: Context, val appId: String) {
    val sdkSettings = Any()
    val networkSettings = Any()
    val imageLoader = ImageLoader()
    val uiiManager = UiiManager(context)

    class Builder(context: Context) {
        private val context = context.applicationContext
        private var appId = ""
        fun withAppId(appId: String) = apply { this.appId = appId }
        fun build() = AppConfig(context, appId)
    }
}

/** No ad asset is ever downloaded, so nothing is cached. */
class ImageLoader {
    fun getCachedUri(url: String): Uri? = null
}
