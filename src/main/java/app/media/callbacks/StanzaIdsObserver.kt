/*
 * Turns an emitted list of chat messages into the list of their stanza ids, in the same order, and
 * shows those ids on the media view.
 */
package app.media.callbacks

import app.media.view.MediaView
import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ChatMessage
import com.norsalor.altmessenger.ui.media.presenter.MediaPresenter

class StanzaIdsObserver(
    val presenter: MediaPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<Any>(basePresenter) {

    @Suppress("UNCHECKED_CAST")
    override fun onNext(t: Any) {

        val list = t as ArrayList<ChatMessage>
        val stanzaIds = ArrayList<String>()
        // One id is added per message, duplicates included. An empty message list still sends an
        // empty id list to the view.
        val iterator = list.iterator()

        while (iterator.hasNext()) {
            stanzaIds.add(iterator.next().stanzaId)
        }

        (presenter.view as MediaView).showStanzaIds(stanzaIds)
    }

}
