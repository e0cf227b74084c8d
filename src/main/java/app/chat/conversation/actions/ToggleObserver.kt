/*
 * On each Boolean emission, reloads contact details with the false flag. The toggle value itself
 * is not used.
 */
package app.chat.conversation.actions

import app.connection.SilentDisposableObserver

class ToggleObserver(private val presenter: ChatPresenter) : SilentDisposableObserver<Any>() {
    override fun onNext(toggleState: Any) {
        val toggleState1 = toggleState as Boolean
        presenter.loadContactDetail(false)
    }
}
