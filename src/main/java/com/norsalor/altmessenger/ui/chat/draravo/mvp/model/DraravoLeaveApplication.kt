/*
 * Wraps the leave types Gson parses and builds a second list with a placeholder entry in front.
 * setupLeaveTypesWithHint must run before leaveTypesWithHint is read, since that list stays null
 * until then; being declared in the body, it is left out of equals, hashCode and toString.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

import com.google.gson.annotations.SerializedName

data class DraravoLeaveApplication(
    @SerializedName("leaveTypes") val leaveTypes : List<DraravoLeaveType>
) {
    var leaveTypesWithHint : List<DraravoLeaveType>? = null

    fun setupLeaveTypesWithHint() {
        // The placeholder has id "-1" and one reason and one duration, each also with id "-1", so
        // index 0 is the hint and the parsed types follow in order; two parsed types give a list
        // of three.
        val typeHint = DraravoLeaveType(
            "Leave Type",
            "",
            "-1",
            arrayListOf(DraravoLeaveReason("-1", "Leave Reason")),
            arrayListOf(DraravoLeaveDuration("-1", "Leave Duration", "-1"))
        )

        leaveTypesWithHint = arrayListOf<DraravoLeaveType>(typeHint)
                                        .also { allLeaveTypes ->
                                            allLeaveTypes.addAll(leaveTypes)
                                        }
    }

    override fun toString(): String {
        return "DraravoLeaveApplication(leaveTypes=$leaveTypes)"
    }

}
