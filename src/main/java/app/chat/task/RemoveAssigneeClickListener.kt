/*
 * When a row's close icon is clicked, reports that row's assignee to the adapter's action
 * listener.
 */
package app.chat.task

import android.view.View
import app.selection.model.SelectedMember

class RemoveAssigneeClickListener(
    private val adapter: AssigneeAdapter,
    private val assignee: SelectedMember
) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        adapter.listener.onAssigneeRemoved(assignee)
    }
}
