/*
 * A Gson model for a meeting member, whose constructor values map to the JSON keys "name" and
 * "jid".
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

import com.google.gson.annotations.SerializedName

class DraravoOutlookMeetingMember(memberName: String, jabberId: String) {
    @SerializedName("name")
    var memberName: String? = memberName

    @SerializedName("jid")
    var jabberId: String? = jabberId
}
