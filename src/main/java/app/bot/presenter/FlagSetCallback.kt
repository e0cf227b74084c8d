package app.bot.presenter

import app.search.BasePresenter
import app.util.BaseObserver

/**
 * Whatever Boolean is emitted, sets the presenter's helpPending to true and scrolls the view to
 * the bottom.
 */
internal class FlagSetCallback(private val presenter: BotPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {

    override fun onNext(t: Any) {
        val flagSet = t as Boolean

        presenter.helpPending = true
        presenter.view.scrollToBottom()
    }

}
