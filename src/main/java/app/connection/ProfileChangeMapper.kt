/*
 * Passes a save result through unchanged. When the contact's image URL has changed, it first
 * broadcasts an available presence with a status note over the XMPP connection.
 */
package app.connection

import com.norsalor.altmessenger.data.entity.ContactDetail
import io.reactivex.functions.Function as ObservableMapper
import org.jivesoftware.smack.packet.Presence

class ProfileChangeMapper (private val connectionManager: ConnectionManager,
                           private val contactDetail: ContactDetail) : ObservableMapper<Boolean, Boolean> {
  override fun apply(saved: Boolean): Boolean {
    if (contactDetail.isImageUrlChanged) {
      // Any send failure, including a missing connection, is printed and swallowed, so the save
      // result still flows on.
      try {
        val presence: Presence = Presence(Presence.Type.available)
        presence.setStatus("profile data changed")
        connectionManager.messageSender.connectionManager.connection!!.sendStanza(presence)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
    return saved
  }
}
