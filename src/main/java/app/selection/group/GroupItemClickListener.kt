/*
 * Turns a tap on a row of the select-group screen into a SelectedGroup result. The result goes
 * back to the calling screen under the "selected_group" extra, and the screen then closes.
 */
package app.selection.group

import android.app.Activity
import android.content.Intent
import android.view.View
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.ui.select.selectgroup.SelectGroupActivity
import app.selection.model.SelectedGroup
import app.ui.listener.ItemClickListener

class GroupItemClickListener(val activity: SelectGroupActivity) : ItemClickListener {

  override fun onItemClicked(view: View, position: Int) {

    // Positions outside the contacts list are ignored instead of throwing.
    if (position < 0 || position >= activity.contacts.size) return
    var selectedGroup: SelectedGroup?
    try {
      val contact = activity.contacts[position] as ContactDetail
      selectedGroup = SelectedGroup(contact.groupType,
        contact.jid,
        contact.name,
        contact.colorCode,
        contact.imageOriginalUrl)
    } catch (ex: Exception) {
      // If the item is not a ContactDetail or building the group throws, the result stays null and
      // the click does nothing.
      selectedGroup = null
    }
    if (selectedGroup != null) {
      val intent = Intent()
      intent.putExtra("selected_group", selectedGroup)
      activity.setResult(Activity.RESULT_OK, intent)
      activity.finish()
    }
  }
}
