/*
 * Passes a loaded ContactDetail straight to the bot presenter's view. onError is not overridden
 * here, so BaseObserver handles failures.
 */
package app.bot.presenter

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ContactDetail

internal class ContactDetailCallback(private val presenter: BotPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {

    override fun onNext(t: Any) {
        val contact = t as ContactDetail
        presenter.view.showContactDetail(contact)
    }

}
