/*
 * Describes one paged request for message status sync, serialized by Gson with jid sent under the
 * key jabberId and the other fields under their own names. Instances cannot be changed after
 * construction and compare by all five fields.
 */
package app.sync

import com.google.gson.annotations.SerializedName

class ReqSyncMessageStatus(@SerializedName("jabberId") private val jid: String,
                           @SerializedName("type") private val type: String,
                           @SerializedName("pageSize") private val pageSize: Int,
                           @SerializedName("timestamp") private val timestamp: Long,
                           @SerializedName("page") private val page: Int) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReqSyncMessageStatus) return false

        if (jid != other.jid) return false
        if (type != other.type) return false
        if (pageSize != other.pageSize) return false
        if (timestamp != other.timestamp) return false
        if (page != other.page) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash mixes the same five fields that equals checks, so equal requests always hash
        // alike.
        var result = jid.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + pageSize
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + page
        return result
    }
    override fun toString(): String {
        // Labels page as pageNo in the text, although the serialized key is page.
        return "ReqSyncMessageStatus(jid=$jid, type=$type, pageSize=$pageSize, timestamp=$timestamp, pageNo=$page)"
    }
}
