/*
 * Drives the notification manager screen. It sends the user's preference changes through
 * DataManager and turns each reply into calls on the NotifManagerView. Both update methods first
 * show progress, then send a ReqUpdateDraravoNotifMngrPref, and hide progress again on every reply
 * or error. Failures fall back to the same generic error toast. userId and dataManagerObj must be
 * assigned before either update is called, because reading an unassigned lateinit property throws.
 */
package app.bot.presenter

import android.content.Context
import app.chat.bot.view.NotifManagerView
import app.chat.data.DataManager
import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.request.ReqUpdateDraravoNotifMngrPref
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.response.ResponseDraravoNotifMngr
import retrofit2.Response

class DraravoNotifMngrPresenter(var context: Context) : BasePresenter<NotifManagerView>() {

    lateinit var userId: String
    lateinit var orgId: String
    var jid: String? = null
    lateinit var dataManagerObj: DataManager

    fun showSomethingWentWrong() {
        view.showToast2(context.resources.getString(R.string.something_went_wrong))
    }

    /**
     * Changes the overall notification setting. Any successful HTTP status turns the switch on,
     * even when the body is null, and in that case the manager is not redrawn.
     */
    fun updateNotificationPreference(status: Int, textMessageOnResult: Int?) {
        view.showProgress()

        // Unlike the category request, textMessageOnResult goes in the third argument and no
        // section position is sent.
        val reqUpdateDraravoNotifMngrPref = ReqUpdateDraravoNotifMngrPref(userId, status, textMessageOnResult)

        subscribeAsync(dataManagerObj.updateDraravoNotificationPreference(reqUpdateDraravoNotifMngrPref), object : BaseObserver<Any>(this) {
            override fun onNext(t: Any) {
                val response = t as Response<ResponseDraravoNotifMngr>
                view.hideProgress()

                if (response.isSuccessful) {
                    view.setNotifEnabled(true)
                    if (response.body() != null) {
                        view.showNotifManager(response.body()!!)
                    }
                } else {
                    // A non-2xx status turns the switch back off.
                    view.setNotifEnabled(false)
                    showSomethingWentWrong()
                }
            }

            override fun onError(e: Throwable) {
                Logger.logException(e)
                Logger.logException(e)
                view.setNotifEnabled(false)
                showSomethingWentWrong()
                view.hideProgress()
            }
        })
    }

    /**
     * Changes one category's setting. The reply is expected to hold the whole category list, and
     * the entry at categoryPosition is passed to showNotifSettings.
     */
    fun updateCategoryPreference(sectionPosition: Int, status: Int, categoryPosition: Int, textMessageOnResult: Int?) {
        view.showProgress()

        // sectionPosition fills the fourth argument and the third is null. categoryPosition is not
        // sent; it is used only to pick an entry from the reply.
        val reqUpdateDraravoNotifMngrPref = ReqUpdateDraravoNotifMngrPref(userId, status, null, sectionPosition, textMessageOnResult)

        subscribeAsync(dataManagerObj.updateDraravoNotificationPreference(reqUpdateDraravoNotifMngrPref), object : BaseObserver<Any>(this) {
            override fun onNext(t: Any) {
                val responseResponseDraravoNotifMngr = t as Response<ResponseDraravoNotifMngr>
                view.hideProgress()
                if (responseResponseDraravoNotifMngr.isSuccessful && responseResponseDraravoNotifMngr.body() != null) {
                    val responseDraravoNotifMngr: ResponseDraravoNotifMngr = responseResponseDraravoNotifMngr.body()!!
                    if (responseDraravoNotifMngr.categories != null) {
                        // categoryPosition must be within the returned list, or the get throws
                        // IndexOutOfBoundsException.
                        val category = responseDraravoNotifMngr.categories!![categoryPosition]
                        view.showNotifSettings(true, categoryPosition, category, responseDraravoNotifMngr.notificationStatus)
                    }
                } else {
                    // Failure passes a null category and notification status -1.
                    view.showNotifSettings(false, categoryPosition, null, -1)
                    showSomethingWentWrong()
                }
            }

            override fun onError(e: Throwable) {
                Logger.logException(e)
                Logger.logException(e)
                view.showNotifSettings(false, categoryPosition, null, -1)
                showSomethingWentWrong()
                view.hideProgress()
            }

        })
    }
}
