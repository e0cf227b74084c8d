/*
 * Passes an emitted list of chat messages straight to the profile view. The element type is not
 * checked by the cast, so a wrong type fails only when elements are read.
 */
package app.userprofile.presenter

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.data.entity.ChatMessage

internal class ConversationsObserver(private val presenter: UserProfilePresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {
    override fun onNext(o: Any) {
        val messageArray = o as ArrayList<ChatMessage>
        presenter.view.showMessages(messageArray)
    }
}
