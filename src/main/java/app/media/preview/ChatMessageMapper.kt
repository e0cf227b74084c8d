package app.media.preview

import com.norsalor.altmessenger.data.entity.ChatMessage
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * Maps a list of [ChatMessage]s to the result of storing them through the data manager
 */
class ChatMessageMapper<T, R>(
    val owner: MediaPresenter
) : Function<T, ObservableSource<R>> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(t: T): ObservableSource<R> {
        // Throws if dataManager is null; the input must be an ArrayList of ChatMessage.
        return owner.dataManager!!.insertMessages(t as ArrayList<ChatMessage>) as ObservableSource<R>
    }

}
