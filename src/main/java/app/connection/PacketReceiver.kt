/*
 * Routes incoming XMPP messages to a PacketListener according to their extensions, and sends
 * roster subscription presences. The roster is taken from connectionManager.connection at
 * construction, so the connection must exist before this object is built. Presence and carbon
 * listeners in this package feed into handleMessage and the listener field.
 */
package app.connection

import app.model.ComposingMessage
import app.util.Logger
import app.xmpp.extension.ComposingExtension
import app.xmpp.extension.DeliveredExtension
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.application.ApplicationLoader
import app.xmpp.extension.InfoExtension
import app.xmpp.extension.MessageReferenceExtension
import app.xmpp.extension.ReadExtension
import com.norsalor.altmessenger.enums.PacketSource
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.roster.Roster
import org.jivesoftware.smack.roster.packet.RosterPacket

class PacketReceiver(val connectionManager: ConnectionManager,
                     val listener: PacketListener) {

  val roster: Roster = Roster.getInstanceFor(connectionManager.connection)

  interface PacketListener {
    fun onChatMessage(message: Message, source: PacketSource)
    fun onComposingMessageReceived(chatMessage: ComposingMessage)
    fun onMessage(message: Message, source: PacketSource)
    fun onPresenceChanged(type: Presence.Type, jid: String, resource: String)
    fun onReadMessageReceived(stanzaIdList: ArrayList<String>)
    fun onDeliveryMessageReceived(stanzaIdList: ArrayList<String>)
    fun onMyReadMessageReceived(stanzaIdList: ArrayList<String>)
    fun onThreadReadMessageReceived(stanzaIdList: ArrayList<String>)
    fun onProfileChanged(jid: String)
  }

  /**
   * Messages carrying a urn:xmpp:info extension are dispatched as chat or bot messages; receipts
   * (read, thread read, delivered, and my read from another resource) go to the status callbacks
   * with their comma-separated stanza ids; others are dropped. Exceptions are printed, not rethrown.
   */
  fun handleMessage(message: Message, source: PacketSource) {
    Logger.d("PacketRecManager","onMessageReceived()-> PacketSource: $source")
    try {
      // An info extension takes precedence: a message that has one is never checked for receipts
      // or composing state.
      val ext = message.getExtension("urn:xmpp:info")
      if (ext != null) {
        val chatType = (ext as InfoExtension).chatType
        if (chatType != null) {
          // dispatch by the position of the chat type constant
          when (chatType.ordinal) {
            1, 2 -> listener.onChatMessage(message, source)
            3, 4 -> listener.onMessage(message, source)
          }
        }
      } else {
        // Read, delivered, my-read and composing are each checked on their own, so one message can
        // fire several callbacks.
        val read = message.getExtension("urn:xmpp:read") as? ReadExtension
        val delivered = message.getExtension("urn:xmpp:delivered") as? DeliveredExtension
        val myRead = message.getExtension("urn:xmpp:mr") as? MessageReferenceExtension
        if (read?.stanzaId != null) {
          // Ids are split on commas and trimmed; "a, b" becomes [a, b]. A non-zero thread value
          // routes the receipt to the thread-read callback.
          val ids = ArrayList(read.stanzaId.split(",").map { it.trim() })
          if (read.thread != 0) listener.onThreadReadMessageReceived(ids) else listener.onReadMessageReceived(ids)
        }
        if (delivered?.stanzaId != null) listener.onDeliveryMessageReceived(ArrayList(delivered.stanzaId.split(",").map { it.trim() }))
        if (myRead != null) listener.onMyReadMessageReceived(myRead.stanzaIds)
        val composing = message.getExtension("urn:xmpp:composing") as? ComposingExtension
        if (composing != null) { // a chat state: the conversation's jid (the group's in a group), who types
          val jid = message.from.asBareJid().toString()
          // The same bare jid fills both of the first two fields. The typing text is set only
          // while composing is true, and the timestamp is the local receive time.
          listener.onComposingMessageReceived(ComposingMessage(jid, jid, composing.participant, message.type == Message.Type.groupchat, composing.composing,
              message.stanzaId, if (composing.composing) ApplicationLoader.appContext.getString(R.string.typing) else null, System.currentTimeMillis()))
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }

  }

  /**
   * Sends nothing if the contact is already subscribed both ways. When accepting, an existing
   * entry whose type is not from gets only subscribed. A missing entry, or one of type from, gets
   * subscribed and then subscribe. Rejecting sends unsubscribe. Invalid jids and a null connection
   * end in the printed-exception catch.
   */
  fun sendSubscriptionRequest(othersJid: String, accept: Boolean) {
    try {
      val contactJid = org.jxmpp.jid.impl.JidCreate.bareFrom(othersJid)
      var bothSubscribed = false

      val rosterEntry = roster.getEntry(contactJid)
      if (rosterEntry != null && rosterEntry.type === RosterPacket.ItemType.both) {
        bothSubscribed = true
        Logger.d("PacketRecManager","user and contact subscribed to each other")
      } else {
        Logger.d("PacketRecManager","Go for sending subscription request")
      }
      if (!bothSubscribed) {
        val subscribe: Presence = Presence(Presence.Type.subscribe)
        subscribe.to = contactJid
        val subscribed: Presence = Presence(Presence.Type.subscribed)
        subscribed.to = contactJid
        val unsubscribe: Presence = Presence(Presence.Type.unsubscribe)
        unsubscribe.to = contactJid
        if (accept) {
          if (rosterEntry != null && rosterEntry.type !== RosterPacket.ItemType.from) {
            connectionManager.connection!!.sendStanza(subscribed)
          } else {
            connectionManager.connection!!.sendStanza(subscribed)
            connectionManager.connection!!.sendStanza(subscribe)
          }
        } else {
          connectionManager.connection!!.sendStanza(unsubscribe)
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }

  }
}
