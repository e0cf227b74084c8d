/*
 * When a numeric id arrives, calls AppUtils.notifySubject and then starts ChatActivity for the
 * contact given to the constructor. The intent's ChatParams are built from the contact's chat
 * type, group type, jid, name, color code and original image URL.
 */
package app.bot.presenter

import app.search.BasePresenter
import app.util.BaseObserver
import app.util.AppUtils
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity
import chat.message.task.ChatParams

internal class OpenChatCallback(private val presenter: BotPresenter, private val contact: ContactDetail, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onNext(t: Any) {
        val newContactId = (t as Number).toLong()

        AppUtils.notifySubject()
        presenter.view.startIntent(ChatActivity.ChatLauncher.createIntent(presenter.context, ChatParams(contact.chatType,contact.groupType, contact.jid, contact.name, contact.colorCode,contact.imageOriginalUrl)), true)
    }
}
