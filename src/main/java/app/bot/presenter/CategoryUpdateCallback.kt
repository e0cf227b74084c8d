/*
 * Handles the reply to a single notification-category update for the DraravoNotifMngrPresenter's
 * view, and keeps the category, status and section position of the request. A successful response
 * with a body passes the category at categoryPosition and the overall notificationStatus to
 * updateNotifCategory as a success. Any other response, or an error, reports failure with a null
 * category and status -1, and shows the generic error toast.
 */
package app.bot.presenter

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.response.ResponseDraravoNotifMngr
import retrofit2.Response

internal class CategoryUpdateCallback(private val presenter: DraravoNotifMngrPresenter, private val categoryPosition: Int, private val status: Int, private val sectionPosition: Int, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onError(e: Throwable) {
        Logger.logException(e)
        Logger.logException(e)
        presenter.view.updateNotifCategory(false, categoryPosition, status, sectionPosition, null, -1)
        presenter.showSomethingWentWrong()
        presenter.view.hideProgress()
    }

    override fun onNext(t: Any) {
        val responseResponseDraravoNotifMngr = t as Response<ResponseDraravoNotifMngr>
        presenter.view.hideProgress()
        if (responseResponseDraravoNotifMngr.isSuccessful && responseResponseDraravoNotifMngr.body() != null) {
            val responseDraravoNotifMngr: ResponseDraravoNotifMngr = responseResponseDraravoNotifMngr.body()!!
            // When categories is null, the view only has its progress hidden and gets no update
            // call.
            if (responseDraravoNotifMngr.categories != null) {
                // categoryPosition must lie within the returned list, or the get throws
                // IndexOutOfBoundsException.
                val category = responseDraravoNotifMngr.categories!![categoryPosition]
                presenter.view.updateNotifCategory(true, categoryPosition, status, sectionPosition, category, responseDraravoNotifMngr.notificationStatus)
            }
        } else {
            presenter.view.updateNotifCategory(false, categoryPosition, status, sectionPosition, null, -1)
            presenter.showSomethingWentWrong()
        }
    }
}
