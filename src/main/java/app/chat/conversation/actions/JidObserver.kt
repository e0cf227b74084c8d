/*
 * Reloads the contact detail, with the flag false, whenever an emitted jid belongs to the active
 * chat.
 */
package app.chat.conversation.actions

import app.search.BasePresenter
import app.util.BaseObserver
import io.reactivex.disposables.Disposable

class JidObserver(
    private val presenter: ChatPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<String>(basePresenter) {

    override fun onNext(jid: String) {
        if (presenter.isActiveChat(jid)) {
            presenter.loadContactDetail(false)
        }
    }

    /**
     * The subscription is registered with the base presenter's disposables and also stored in the
     * presenter's chatDisposable field.
     */
    override fun onSubscribe(disposable: Disposable) {
        basePresenter.disposables.add(disposable)
        presenter.chatDisposable = disposable
    }
}
