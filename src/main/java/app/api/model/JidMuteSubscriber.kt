package app.api.model

import app.search.BasePresenter
import app.util.BaseObserver

/**
 * A group whose info changed; only this screen's group reloads its contact, without a member sync.
 */
class JidMuteSubscriber(
    private val presenter: GroupSettingsPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<String>(basePresenter) {

    override fun onNext(jid: String) {
        if (jid == presenter.view.jid) {
            presenter.refreshContact(false)
        }
    }
}
