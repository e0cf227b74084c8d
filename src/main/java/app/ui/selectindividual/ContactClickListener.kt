/*
 * Handles taps in SelectIndividualActivity's contact list. The tapped contact is copied into a
 * SelectedMember. In multi-select mode the tap toggles that member in the activity's selection and
 * redraws the row. In single-select mode the member is returned as the activity result and the
 * activity closes.
 */
package app.ui.selectindividual

import android.app.Activity
import android.content.Intent
import android.view.View
import app.selection.model.SelectedMember
import app.ui.listener.ItemClickListener
import app.util.AppUtils
import com.norsalor.altmessenger.ui.select.selectindividual.SelectIndividualActivity

class ContactClickListener(private val activity: SelectIndividualActivity) : ItemClickListener {

    @Override
    override fun onItemClicked(view: View, position: Int) {
        // Ignores positions outside the current list; with 5 contacts, position 5 does nothing.
        if (position in 0 until activity.contacts.size) {
            var selectedMember: SelectedMember? = null
            try {
                val contactDetail = activity.contacts[position]
                val jid = contactDetail.jid
                val name = contactDetail.name
                val designation = AppUtils.joinNames(contactDetail.empCode, contactDetail.designation)
                val colorCode = contactDetail.colorCode
                val imageUrl = contactDetail.imageOriginalUrl
                val email = contactDetail.email
                selectedMember = SelectedMember(
                    jid,
                    name,
                    designation,
                    colorCode,
                    imageUrl,
                    email = email
                )
            } catch (e: Exception) {
                //no code here
            }
            // If building the member threw, it stays null and the tap has no effect.
            if (selectedMember != null) {
                if (activity.allowMultiSelection) {
                    var index = -1
                    val jid = selectedMember.jid
                    // selectedJids is the membership test and selectedMembers holds the objects
                    // returned to the caller, so every add or remove updates both.
                    if (activity.selectedJids.contains(jid)) {
                        activity.selectedJids.remove(jid)
                        if (activity.selectedMembers.isNotEmpty()) {
                            val size = activity.selectedMembers.size
                            // A match needs the same jid and the same selected group: both null,
                            // or both set with equal group jids. The loop stops at the first
                            // match.
                            for (i in 0 until size) {
                                val selectedContact = activity.selectedMembers[i]
                                if (selectedContact.jid == selectedMember.jid) {
                                    val selectedDomain = selectedContact.selectedGroup
                                    val domain = selectedMember.selectedGroup
                                    if ((selectedDomain == null && domain == null) || (selectedDomain != null && domain != null && selectedDomain.jid == domain.jid)) {
                                        index = i
                                        break
                                    }
                                }
                            }
                        }
                        activity.selectedMembers.removeAt(index)
                        activity.contacts[position].isSelected = false
                    } else {
                        activity.selectedJids.add(jid)
                        activity.selectedMembers.add(selectedMember)
                        activity.contacts[position].isSelected = true
                    }
                    // Only the tapped row is rebound, so its isSelected state is redrawn without
                    // refreshing the whole list.
                    activity.contactsAdapter.notifyItemRangeChanged(position, 1, null)
                } else {
                    // The selection is reset to exactly this member and returned under the
                    // selected_members extra with RESULT_OK.
                    activity.selectedMembers.clear()
                    activity.selectedMembers.add(selectedMember)
                    val resultData = Intent()
                    resultData.putExtra("selected_members", activity.selectedMembers)
                    activity.setResult(Activity.RESULT_OK, resultData)
                    activity.finish()
                }
            }
        }
    }
}
