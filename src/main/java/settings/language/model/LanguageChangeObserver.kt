/*
 * Handles the reply to a language change request and hides progress in every case. An exception,
 * or a response that HttpErrorMessages reports as failed, shows the language error. On success it
 * zeroes three stored hashes and three UserConfigManager times before saving langCode and telling
 * the view.
 */
package settings.language.model

import app.chat.notify.HttpErrorMessages
import app.config.UserConfigManager
import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger
import retrofit2.Response

class LanguageChangeObserver(private val presenter: LanguageListPresenter, private val langCode: String, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter)
{
    override fun onError(e: Throwable)
    {
        Logger.logException(e)
        presenter.view.hideProgress()
        presenter.view.showLanguageError()
    }

    override fun onNext(o: Any)
    {
        val response = o as Response<*>
        presenter.view.hideProgress()
        val httpError = HttpErrorMessages.parseResponse(presenter.context, response, false)
        // The first element of the parsed pair holds the success flag as a Boolean.
        if (httpError.first as Boolean)
        {
            // The resets run before the new code is saved, so everything tied to these hashes and
            // times starts again from zero.
            presenter.dataManager.setAppUpdateHash(0)
            presenter.dataManager.setDomainConfigHash(0)
            presenter.dataManager.setEventNotificationHash(0)
            UserConfigManager.lastSyncTime = 0L
            UserConfigManager.lastConfigTime = 0L
            UserConfigManager.lastUpdateTime = 0L

            presenter.dataManager.setLanguageCode(langCode)
            presenter.view.onLanguageChanged(langCode)
        }
        else
        {
            presenter.view.showLanguageError()
        }
    }
}
