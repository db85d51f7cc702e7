// Small replacement for Firebase (not served here): holds the app context for Remote Config.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val context: Context) {
    companion object {
        var instance: FirebaseApp? = null
            private set

        @JvmStatic fun initializeApp(context: Context) = FirebaseApp(context.applicationContext).also { instance = it }
    }
}
