/*
 * Watches a task load and hides progress when it emits, keeping the subscription so that it can be
 * disposed later.
 */
package app.chat.task2.presenter

import app.search.BasePresenter
import app.util.BaseObserver
import io.reactivex.disposables.Disposable

class RefreshObserver(private val presenter: Task2Presenter, basePresenter: BasePresenter<*>) :
    BaseObserver<Boolean>(basePresenter) {

    /**
     * Overrides the base subscribe so the handle goes into the presenter's shared disposables and
     * is also kept as loadDisposable for that one load.
     */
    override fun onSubscribe(d: Disposable) {
        basePresenter.disposables.add(d)
        presenter.loadDisposable = d
    }

    override fun onNext(t: Boolean) {
        presenter.view.hideProgress()
    }
}
