/*
 * A mutable item for a pending task notice. Every field has a default, so it can be built without
 * arguments.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

data class DraravoPendingTaskNotificationItem(
    var name: String = "",
    var creator: String = "",
    var groupName: String = "",
    var date: String = "",
    var isOverdue: Boolean = false
)
