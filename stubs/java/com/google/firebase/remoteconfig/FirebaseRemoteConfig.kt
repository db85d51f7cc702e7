// Small replacement for Firebase Remote Config (not served here): values come from the defaults
// resource, and a fetch finds nothing newer.
package com.google.firebase.remoteconfig

import android.content.res.XmlResourceParser
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp

class FirebaseRemoteConfig private constructor() {
    private val values = HashMap<String, String>()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings) = Task<Void?>(null)

    /** Reads a defaultsMap resource: entry elements, each with a key and a value. */
    fun setDefaultsAsync(resourceId: Int): Task<Void?> {
        val parser = FirebaseApp.instance!!.context.resources.getXml(resourceId)
        var tag = ""
        var key = ""
        while (parser.next() != XmlResourceParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlResourceParser.START_TAG -> tag = parser.name
                XmlResourceParser.TEXT -> if (tag == "key") key = parser.text else if (tag == "value") values[key] = parser.text
                XmlResourceParser.END_TAG -> tag = ""
            }
        }
        parser.close()
        // The defaults are read before this returns, unlike Firebase, which reads them on a
        // background thread.
        return Task(null)
    }

    fun fetchAndActivate() = Task(false)

    fun getString(key: String) = values[key] ?: ""

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic fun getInstance() = instance
    }
}

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        private var interval = 43200L

        fun setMinimumFetchIntervalInSeconds(seconds: Long) = apply { interval = seconds }

        fun build() = FirebaseRemoteConfigSettings(interval)
    }
}
