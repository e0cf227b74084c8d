package settings.language

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.Logger

class LanguageUpdateObserver(private val presenter: LanguagePresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter)
{
    override fun onError(e: Throwable)
    {
        Logger.logException(e)
        presenter.view.refreshDndSwitch()
    }

    /**
     * Both true and false end the same way; only refreshing the DND switch matters.
     */
    override fun onNext(o: Any)
    {
        // The mapper always emits a Boolean, so this cast holds.
        o as Boolean
        presenter.view.refreshDndSwitch()
    }
}
