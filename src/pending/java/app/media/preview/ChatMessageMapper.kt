package app.media.preview

import com.norsalor.altmessenger.data.entity.ChatMessage
import io.reactivex.functions.Function

/**
 * Maps a list of [ChatMessage]s to the result of storing them through the data manager
 */
class ChatMessageMapper<T, R>(
    val owner: MediaPresenter
) : Function<Any, Any> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Any): Any {
        // Throws if dataManager is null; the input must be an ArrayList of ChatMessage.
        return owner.dataManager!!.insertMessages(t as ArrayList<ChatMessage>)
    }

}
