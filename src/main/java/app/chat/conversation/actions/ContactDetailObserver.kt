/*
 * On each ContactDetail emission, asks the presenter to reload contact details with the false
 * flag. The response's content is not read; only its type is checked.
 */
package app.chat.conversation.actions

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ContactDetail

class ContactDetailObserver(private val presenter: ChatPresenter, basePresenter: BasePresenter<*>): BaseObserver<Any>(basePresenter) {
    override fun onNext(t: Any) {
        val response = t as ContactDetail
        presenter.loadContactDetail(false)
    }
}
