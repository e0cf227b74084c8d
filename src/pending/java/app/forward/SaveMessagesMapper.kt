package app.forward

import com.norsalor.altmessenger.data.entity.ChatMessage
import io.reactivex.functions.Function

class SaveMessagesMapper(private val presenter: ForwardPresenter) : Function<Any, Any> {

    override fun apply(o: Any): Any {
        // Same unchecked cast as DelayedSaveMapper, but without the two-second delay.
        return presenter.dataManager.insertMessages(o as ArrayList<ChatMessage>)
    }

}
