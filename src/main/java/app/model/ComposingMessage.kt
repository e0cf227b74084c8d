package app.model

/**
 * A chat event that is not stored as a message: a typing (composing) notice or a preview of an
 * incoming message for one conversation. fromJid is the sender, jid the conversation.
 */
class ComposingMessage(
    var jid: String? = null,
    var fromJid: String? = null,
    var name: String? = null,
    var isGroupChat: Boolean = false,
    var isComposing: Boolean = false,
    var id: String? = null,
    var text: String? = null,
    var timestamp: Long = 0L
) {
    override fun toString(): String {
        return "ComposingMessage(jid=$jid, fromJid=$fromJid, name=$name, isGroupChat=$isGroupChat, " +
                "isComposing=$isComposing, id=$id, timestamp=$timestamp)"
    }
}
