/*
 * Forwards each emitted list of chat messages unchanged to the settings view's showMessages.
 * Errors use the inherited BaseObserver handling.
 */
package app.api.model

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ChatMessage

class GroupMessagesObserver(
    @JvmField val presenter: GroupSettingsPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<ArrayList<ChatMessage>>(basePresenter) {

    override fun onNext(t: ArrayList<ChatMessage>) {
        presenter.view.showMessages(t)
    }
}
