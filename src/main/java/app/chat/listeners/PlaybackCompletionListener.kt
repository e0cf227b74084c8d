/*
 * When audio playback finishes, puts the playing message's file back to stopped at position zero,
 * refreshes that row and clears the playing id. The group subscription is disposed even when no
 * message was playing.
 */
package app.chat.listeners

import android.media.MediaPlayer
import app.connection.findStanzaPosition
import com.norsalor.altmessenger.ui.chat.individualgroup.ChatActivity

class PlaybackCompletionListener(private val chatActivity: ChatActivity) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer?) {
        chatActivity.playingMessageStanzaId?.let {
            val position = chatActivity.chatMessages.findStanzaPosition(it)
            val message = chatActivity.chatMessages[position]

            val messageFile = message.messageFile
            messageFile.setPlaying(false)
            messageFile.setSeekTo(0L)
            chatActivity.adapter.notifyItemChanged(chatActivity.chatMessages.findStanzaPosition(chatActivity.playingMessageStanzaId!!))
            chatActivity.playingMessageStanzaId = null
        }

        chatActivity.disposeGroupSubscription()
    }
}
