/*
 * Resets the chat row whose audio just finished: its file is marked stopped and rewound to zero,
 * the row is redrawn, and the progress timer is disposed even when nothing was playing.
 */
package app.chat.audio

import android.media.MediaPlayer
import app.connection.findStanzaPosition
import com.norsalor.altmessenger.data.entity.MessageFile
import com.norsalor.altmessenger.ui.tagged.TaggedActivity

class PlaybackCompletionListener(val activity: TaggedActivity): MediaPlayer.OnCompletionListener {
    override fun onCompletion(mediaPlayer: MediaPlayer) {
        val stanzaId = activity.playingStanzaId
        if(stanzaId != null) {
            val position = activity.messages.findStanzaPosition(stanzaId)
            // A stanza no longer in the list skips the row update, but the playing id is still
            // cleared.
            if (position in activity.messages.indices) {
                val messageFilePlaying: MessageFile = activity.messages[position].messageFile
                messageFilePlaying.setPlaying(false)
                messageFilePlaying.setSeekTo(0L)
                activity.adapter!!.notifyItemChanged(position)
            }
            activity.playingStanzaId = null
        }
        activity.disposeProgressTimer()
    }
}
