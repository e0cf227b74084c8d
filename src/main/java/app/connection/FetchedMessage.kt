/*
 * Mutable record pairing a parsed message stanza with the server flags read beside it.
 */
package app.connection

import org.jivesoftware.smack.packet.Message

data class FetchedMessage(
    var packet: Message? = null,
    var messageStatus: Int = 2,
    var tagged: Boolean = false,
    var deleteForEveryOne: Boolean = false,
    var pollSubmitted: Boolean = false,
    var isMarkedAbuse: Boolean = false
)
