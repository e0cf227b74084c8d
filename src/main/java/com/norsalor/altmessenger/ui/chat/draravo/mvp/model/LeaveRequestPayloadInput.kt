/*
 * Holds the fields of one leave request as mutable strings, with every field except userId
 * defaulting to empty.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

class LeaveRequestPayloadInput {
    /**
     * Set this first, because reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userId: String
    var leaveTypeId: String = ""
    var leaveType: String = ""
    var leaveReasonId: String = ""
    var leaveReason: String = ""
    var leaveDurationTypeId: String = ""
    var leaveDuration: String = ""
    var startDate: String = ""
    var endDate: String = ""
    var comment: String = ""
    var authToken: String = ""
    var compOffDateID: String = ""
    var compOffDate: String = ""
}
