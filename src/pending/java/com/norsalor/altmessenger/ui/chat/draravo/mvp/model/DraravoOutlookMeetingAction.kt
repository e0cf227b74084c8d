package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

import e.j.d.x.b

class DraravoOutlookMeetingAction {
    /**
     * Named value because val is a Kotlin keyword.
     */
    @b("val")
    var value: String? = null

    @b("label")
    var label: String? = null
}
