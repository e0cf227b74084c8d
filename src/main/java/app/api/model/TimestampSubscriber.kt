package app.api.model

import app.search.BasePresenter
import app.util.BaseObserver
import io.reactivex.disposables.Disposable

/**
 * Shows the reloaded mute-until time. The subscription is also kept as initDisposable, so the next
 * subscribeEvents can dispose it on its own.
 */
class TimestampSubscriber(
    private val presenter: GroupSettingsPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<Long>(basePresenter) {

    override fun onNext(muteUntil: Long) {
        presenter.view.showMuteUntil(muteUntil)
    }

    override fun onSubscribe(disposable: Disposable) {
        basePresenter.disposables.add(disposable)
        presenter.initDisposable = disposable
    }
}
