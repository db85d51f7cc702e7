// Stand-in for part of the GreedyGame ads SDK, which no registry serves: only the members that the
// project calls. Its ad server always answers "no fill", so no ad is ever loaded or shown.
package lib.shared.commons.observable

import java.util.Observable

/** A value whose observers get it on every notifyObservers(). */
class ObservableValue<T> : Observable() {
    private var value: T? = null

    fun getValue() = value

    fun setValue(value: T?) {
        this.value = value
    }

    fun latest() = value

    override fun notifyObservers() {
        setChanged()
        notifyObservers(value)
    }
}
