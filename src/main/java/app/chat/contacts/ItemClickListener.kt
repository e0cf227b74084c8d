/*
 * Click handler for one selected-member row that passes its member to the adapter's listener.
 */
package app.chat.contacts

import android.view.View
import app.selection.model.SelectedMember

class ItemClickListener(
    val adapter: SelectedMembersAdapter,
    val item: SelectedMember
) : View.OnClickListener {

    override fun onClick(view: View) {
        adapter.listener.onMemberClicked(item)
    }
}
