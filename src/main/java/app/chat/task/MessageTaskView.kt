/*
 * Screen contract driven by the task presenter and its observers: toasts, warnings, dialog
 * dismissal, closing, and callbacks for loaded task status and refreshed member details.
 */
package app.chat.task

import app.search.BaseView
import app.selection.model.SelectedMember
import com.norsalor.altmessenger.data.entity.MessageTask
import com.norsalor.altmessenger.data.entity.ParentMessage
import com.norsalor.altmessenger.enums.ChatType

interface MessageTaskView : BaseView {

    fun dismissDialog()
    fun closeScreen()
    fun showToast(message: String)
    fun showWarning(warning: String)
    fun showTitle(title: String)
    fun onTaskStatusLoaded(chatType: ChatType, parentMessage: ParentMessage, messageTask: MessageTask)
    fun updateMemberView(member: SelectedMember)
}
