/*
 * Holds one leave record's start and end dates, duration, type, status and reason, each kept as a
 * nullable string.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels

class JLeaveHistory {

    var startDate: String? = null

    var endDate: String? = null

    var leaveDuration: String? = null

    var leaveType: String? = null

    var status: String? = null

    var leaveReason: String? = null

}
