/*
 * Handles the reply that loads the notification manager. A successful response with a body is
 * shown by the view. Any other response, or an error, shows the generic error toast and then calls
 * finishNotifEdit on the view.
 */
package app.bot.presenter

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.response.ResponseDraravoNotifMngr
import retrofit2.Response

internal class NotifMngrFetchCallback(private val presenter: DraravoNotifMngrPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onNext(t: Any) {
        val response = t as Response<ResponseDraravoNotifMngr>
        if (response.isSuccessful && response.body() != null) {
            presenter.view.showNotifManager(response.body()!!)
        } else {
            presenter.showSomethingWentWrong()
            presenter.view.finishNotifEdit()
        }
    }

    override fun onError(e: Throwable) {
        Logger.logException(e)
        Logger.logException(e)
        // Builds the same toast text as showSomethingWentWrong, straight from the presenter's
        // context.
        presenter.view.showToast2(presenter.context.resources.getString(R.string.something_went_wrong))
        presenter.view.finishNotifEdit()
    }
}
