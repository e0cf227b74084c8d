/*
 * Sends a DND set request over the XMPP connection, or only refreshes the view's DND switch when
 * the network or connection is down, and also runs logout. The request path chains
 * StanzaRequestCallable, LanguageResponseMapper and LanguageUpdateObserver through subscribeAsync,
 * so the mapper turns the reply into a Boolean and the observer refreshes the switch after
 * success, failure or error. dataManager must be assigned before logout runs and before a
 * successful DND reply is mapped, since both dereference it with !!.
 */
package settings.language

import android.content.Context
import io.reactivex.Observable
import app.chat.data.DataManager
import app.config.UserConfigManager
import app.connection.LogoutManager
import app.search.BasePresenter
import app.util.Analytics
import app.util.BaseObserver
import app.util.Logger
import app.xmpp.iq.DndSetIq
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.application.ApplicationLoader
import com.norsalor.altmessenger.helper.NetworkUtil
import com.norsalor.altmessenger.ui.dashboard.HowLong

class LanguagePresenter(private val context: Context) : BasePresenter<LanguageView>()
{
    companion object
    {
        // setAll goes into the request and is also the value the mapper stores through
        // setDndActive on success; howLong defaults to FOREVER and is ignored when setAll is
        // false.
        fun updateLanguageRemotely(presenter: LanguagePresenter, setAll: Boolean, howLong: HowLong = HowLong.FOREVER)
        {
            if (NetworkUtil.isConnected() && !ApplicationLoader.connectionManager.isDisconnected())
            {
                // create dnd set request
                val request = DndSetIq()
                request.setAll = setAll

                // how long DND stays active
                if (setAll)
                    request.howLong = howLong

                // The callable catches its own exceptions and returns a failed IqResponse, so
                // errors reaching the observer come from the mapping step.
                presenter.subscribeAsync(Observable.fromCallable(StanzaRequestCallable(ApplicationLoader.connectionManager, request, 15000))
                    .map(LanguageResponseMapper(presenter, setAll)), LanguageUpdateObserver(presenter, presenter))
            }
            else
            {
                // No request is made here, so refreshDndSwitch is the only UI change.
                presenter.view.refreshDndSwitch()
            }
        }
    }

    // Data manager used by the response mapper and logout
    var dataManager: DataManager? = null

    fun logout()
    {
        Analytics.logEvent(context, "Logout_event", UserConfigManager.loginStatus.toString(), UserConfigManager.username)

        view.showProgress()

        // dataManager!! is evaluated before subscribing, so a null manager throws here and leaves
        // the progress indicator shown.
        subscribeAsync(LogoutManager.logoutSession(dataManager!!), object : BaseObserver<Any>(this)
        {
            override fun onError(e: Throwable)
            {
                Logger.logException(e)
                view.hideProgress()
                view.showError(context.getString(R.string.something_went_wrong))
            }

            override fun onNext(o: Any)
            {
                // A false result only hides progress: no error is shown and the user stays on the
                // screen.
                val isLogged = o as Boolean
                view.hideProgress()
                if (isLogged) view.navigateToLogin()
            }
        })
    }
}
