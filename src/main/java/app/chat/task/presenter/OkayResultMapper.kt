/*
 * Maps a stored poll ChatMessage to the fixed pair (true, "Okay"). Its contents are ignored.
 */
package app.chat.task.presenter

import app.util.Logger
import io.reactivex.functions.Function
import com.norsalor.altmessenger.data.entity.ChatMessage

object OkayResultMapper : Function<ChatMessage, Pair<Boolean, String>> {
    override fun apply(chatMessage: ChatMessage): Pair<Boolean, String> {
        Logger.debug("CreatePollPresenter", "Okay Okay")
        return Pair(true,"Okay")
    }

}
