/*
 * Receives one page of message status sync results, which Gson fills from the keys named in the
 * annotations. It carries paging info, the last message timestamp and four nullable lists of
 * strings; equality and hashing cover every field.
 */
package app.sync

import com.google.gson.annotations.SerializedName

class ResSyncMessageStatus {
    /**
     * pageNo is private with no accessor, so callers cannot read it, yet it still takes part in
     * equals, hashCode and toString.
     */
    @SerializedName("pageNo")
    private var pageNo = 0
    @SerializedName("totalPages")
    var totalPages = 0
    @SerializedName("lastMsgTs")
    var lastMsgTs: Long = 0
    /**
     * Each list stays null when its key is absent from the response, and a null list does not
     * equal an empty one.
     */
    @SerializedName("delivered")
    var delivered: ArrayList<String>? = null
    @SerializedName("read")
    var read: ArrayList<String>? = null
    @SerializedName("mr")
    var mr: ArrayList<String>? = null
    @SerializedName("threadRead")
    var threadRead: ArrayList<String>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResSyncMessageStatus) return false

        if (pageNo != other.pageNo) return false
        if (totalPages != other.totalPages) return false
        if (lastMsgTs != other.lastMsgTs) return false
        if (delivered != other.delivered) return false
        if (read != other.read) return false
        if (mr != other.mr) return false
        if (threadRead != other.threadRead) return false

        return true
    }
    override fun hashCode(): Int {
        var result = pageNo
        result = 31 * result + totalPages
        result = 31 * result + lastMsgTs.hashCode()
        result = 31 * result + (delivered?.hashCode() ?: 0)
        result = 31 * result + (read?.hashCode() ?: 0)
        result = 31 * result + (mr?.hashCode() ?: 0)
        result = 31 * result + (threadRead?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ResSyncMessageStatus(pageNo=$pageNo, totalPages=$totalPages, lastMsgTs=$lastMsgTs, delivered=$delivered, read=$read, mr=$mr, threadRead=$threadRead)"
    }
}
