package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

import e.j.d.x.b

/**
 * The arguments are non-null, but the properties can later be set to null.
 */
class DraravoOutlookMeetingMember(memberName: String, jabberId: String) {
    @b("name")
    var memberName: String? = memberName

    @b("jid")
    var jabberId: String? = jabberId
}
