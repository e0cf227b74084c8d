package app.poll.submit

import com.norsalor.altmessenger.data.entity.ChatMessage
import io.reactivex.functions.Function as ObservableMapper

internal class ChatMessageMapper constructor(private val updatePollFunction: UpdatePollFunction) 
    : ObservableMapper<Any, Any> {
    @Throws(Exception::class)
    override fun apply(any: Any): Any {
        // A stored row is preferred. Otherwise the message held by UpdatePollFunction, with its
        // poll already updated in memory, is returned.
        val chatMessage = any as ChatMessage

        // if message is not in db then return received message else return db message
        return if (!chatMessage.isExistInDB) updatePollFunction.message else chatMessage
    }
}
