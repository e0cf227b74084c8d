/*
 * Pairs a form name with a LeaveRequestPayload; toString prints both, taking the payload's text
 * from its own toString.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

data class DraravoLeaveRequestParamMap(
    val formName: String,
    val payload: LeaveRequestPayload
) {

    override fun toString(): String {
        return "DraravoLeaveRequestParamMap(formName=$formName, payload=$payload)"
    }

}
