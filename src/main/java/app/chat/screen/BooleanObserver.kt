/*
 * Each time a value arrives, casts it to Boolean and reloads the contact detail with the flag
 * false.
 */
package app.chat.screen

import app.connection.SilentDisposableObserver

class BooleanObserver(private val presenter: ThreadPresenter) :
    SilentDisposableObserver<Any>() {
    override fun onNext(value: Any) {
        value as Boolean
        presenter.loadContactDetail(false)
    }
}
