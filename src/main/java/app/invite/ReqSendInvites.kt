/*
 * Request body for sending invites, which Gson serializes as jabberId plus a set array of
 * InviteMember. equals compares jid and then the lists element by element through
 * InviteMember.equals. Because of that, members' error messages also affect whether two requests
 * are equal.
 */
package app.invite

import com.google.gson.annotations.SerializedName

class ReqSendInvites(
    @field:SerializedName("jabberId") private val jid: String,
    @field:SerializedName("set") private val list: ArrayList<InviteMember>
) {

    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other !is ReqSendInvites) return false
            return jid == other.jid && list == other.list
        }
        return true
    }

    override fun hashCode(): Int {
        var result = jid.hashCode()
        result = 31 * result + list.hashCode()
        return result
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("ReqSendInvites(jid=").append(jid)
            .append(", list=").append(list).append(")")
        return sb.toString()
    }
}
