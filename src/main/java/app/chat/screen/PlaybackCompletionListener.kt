/*
 * Runs when the MediaPlayer finishes a clip. It finds the message whose stanza id matches
 * activity.playingStanzaId, sets its file to not playing with seek position 0, and refreshes that
 * row through the adapter. It then clears playingStanzaId and disposes the progress timer.
 */
package app.chat.screen

import android.media.MediaPlayer
import app.connection.findStanzaPosition
import com.norsalor.altmessenger.ui.chat.thread.ThreadActivity

class PlaybackCompletionListener(private val activity: ThreadActivity) : MediaPlayer.OnCompletionListener {

    override fun onCompletion(mediaPlayer: MediaPlayer?) {

        // reset the state of the message that was playing
        val playingStanzaId = activity.playingStanzaId
        if (playingStanzaId != null) {
            val position = activity.chatMessages.findStanzaPosition(playingStanzaId)
            val message = activity.chatMessages[position]
            val messageFile = message.messageFile
            messageFile.isPlaying = false
            messageFile.seekTo = 0
            // The adapter redraws the row so it shows the reset play state and position.
            activity.adapter.notifyItemChanged(activity.chatMessages.findStanzaPosition(activity.playingStanzaId!!))
            // playingStanzaId is cleared so a later completion with nothing playing skips the
            // reset.
            activity.playingStanzaId = null
        }

        // The timer is disposed even when no stanza id was set.
        activity.disposeProgressTimer()
    }

}
