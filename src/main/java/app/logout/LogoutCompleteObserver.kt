/*
 * Hides the presenter view's progress once the observed Boolean stream completes; emitted values
 * get no handling here.
 */
package app.logout

import app.search.BasePresenter
import app.util.BaseObserver

class LogoutCompleteObserver(val presenter: LogoutPresenter, basePresenter: BasePresenter<*>)
    : BaseObserver<Boolean>(basePresenter) {

    override fun onComplete() {
        presenter.view.hideProgress()
    }
}
