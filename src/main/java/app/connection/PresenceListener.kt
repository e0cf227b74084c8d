/*
 * Reacts only to presence changes; the three entry callbacks do nothing. The sender, for example
 * user@host/phone, is split into its bare part and its resource. A status equal to "profile data
 * changed" (ignoring case) becomes onProfileChanged for that bare jid. Any other presence is
 * passed on with its type and resource. A null presence, a null sender or a null bare part is
 * ignored.
 */
package app.connection

import android.text.TextUtils
import app.util.AppUtils
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.roster.RosterListener
import org.jxmpp.jid.Jid

class PresenceListener(val packetReceiver: PacketReceiver) : RosterListener {

  override fun entriesAdded(collection: Collection<Jid>) {
  }

  override fun entriesUpdated(collection: Collection<Jid>) {
  }

  override fun entriesDeleted(collection: Collection<Jid>) {
  }

  override fun presenceChanged(presence: Presence?) {
    if (presence != null && presence.getFrom() != null) {
      val from: String = presence.getFrom().asUnescapedString();
      val userJid = AppUtils.getBeforeSlash(from)
      if (userJid != null) {
        // if profile changed
        if (!TextUtils.isEmpty(presence.getStatus()) &&
            "profile data changed".equals(presence.status, ignoreCase = true)) {
          packetReceiver.listener.onProfileChanged(userJid)
        } else {
          packetReceiver.listener.onPresenceChanged(presence.type,
              userJid, AppUtils.getResourcePart(from))
        }
      }
    }
  }


}
