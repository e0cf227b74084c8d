/*
 * Refreshes the contact with false on every emitted value, whatever the Boolean is.
 */
package app.api.model

import app.connection.SimpleObserver

class ReloadGroupObserver(
    @JvmField val presenter: GroupSettingsPresenter
) : SimpleObserver<Boolean>() {

    override fun onNext(t: Boolean) {
        presenter.refreshContact(false)
    }
}
