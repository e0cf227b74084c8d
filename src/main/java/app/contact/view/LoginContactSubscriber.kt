/*
 * Hides progress and shows one emitted ContactDetail on the splash view. An error is logged and
 * the view switches to its empty state instead of showing a message.
 */
package app.contact.view

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.data.entity.ContactDetail

class LoginContactSubscriber(private val presenter: SplashPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {

    @SuppressWarnings("all")
    @Override
    override fun onNext(value: Any) {
        val contactDetail = value as ContactDetail
        presenter.view.hideProgress()
        presenter.view.showContactDetail(contactDetail)
    }

    @SuppressWarnings("all")
    @Override
    override fun onError(e: Throwable) {
        Logger.logException(e)
        presenter.view.hideProgress()
        presenter.view.showEmptyState()
    }
}
