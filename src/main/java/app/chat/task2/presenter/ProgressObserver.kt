/*
 * Maps a Boolean result from the presenter onto the view: true shows the empty state and false
 * hides the progress indicator.
 */
package app.chat.task2.presenter

import app.search.BasePresenter
import app.util.BaseObserver

class ProgressObserver(private val presenter: Task2Presenter, basePresenter: BasePresenter<*>) :
    BaseObserver<Boolean>(basePresenter) {

    override fun onNext(t: Boolean) {
        if (t) {
            presenter.view.showEmptyState()
        } else {
            presenter.view.hideProgress()
        }
    }
}
