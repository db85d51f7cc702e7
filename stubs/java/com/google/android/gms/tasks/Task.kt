// Small replacement for com.google.android.gms.tasks (not served here): a task that is complete
// when it is made.
package com.google.android.gms.tasks

import android.app.Activity

interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

class Task<T>(private val result: T) {
    fun isSuccessful() = true

    fun getResult() = result

    /**
     * Calls the listener before returning, unlike Play services, which posts it.
     */
    fun addOnCompleteListener(activity: Activity, listener: OnCompleteListener<T>) = apply { listener.onComplete(this) }
}
