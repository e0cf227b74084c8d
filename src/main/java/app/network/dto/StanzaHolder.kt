/*
 * Holds a message XML string that Gson fills from msgXml, and parses it with Smack into a Message.
 */
package app.network.dto

import com.google.gson.annotations.SerializedName
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.util.PacketParserUtils

class StanzaHolder {
    @SerializedName("msgXml")
    private var messageXml: String? = null

    @Throws(Exception::class)
    fun parseMessage(): Message {
        return PacketParserUtils.parseStanza(messageXml) as Message
    }

}
