package app.api.model

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ChatMessage

/**
 * A batch of messages marked as abuse; their stanza ids are removed from the view's media list.
 */
class StanzaIdsSubscriber(
    private val presenter: GroupSettingsPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<ArrayList<ChatMessage>>(basePresenter) {

    override fun onNext(messages: ArrayList<ChatMessage>) {
        val stanzaIds = ArrayList<String>()
        for (message in messages) {
            stanzaIds.add(message.stanzaId)
        }
        presenter.view.removeMessages(stanzaIds)
    }
}
