/*
 * Parcelable description of a chosen member, built from a ContactDetail and optionally tied to the
 * group it was picked from. Companion helpers create members and find them in a selection list.
 */
package app.selection.model

import android.os.Parcelable
import com.norsalor.altmessenger.data.entity.ContactDetail
import app.util.AppUtils
import com.google.gson.Gson
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SelectedMember(
  val jid: String,
  var name: String,
  var designation: String? = null,
  var colorCode: String? = null,
  var imageUrl: String? = null,
  var selectedGroup: SelectedGroup? = null,
  var email: String? = null
) : Parcelable {

  // Deep copy through a JSON round trip.
  fun copy(): SelectedMember {
    val gson = Gson()
    // Serialising and parsing back also creates a new SelectedGroup, so editing the copy's group
    // leaves the original untouched.
    val json = gson.toJson(this, SelectedMember::class.java)
    return gson.fromJson(json, SelectedMember::class.java)
  }

  companion object {
    fun fromContact(contactDetail: ContactDetail): SelectedMember {
      val jid = contactDetail.jid
      val name = contactDetail.name
      // designation holds both the employee code and the title, combined by AppUtils.joinNames.
      val designation = AppUtils.joinNames(contactDetail.empCode, contactDetail.designation)
      val colorCode = contactDetail.colorCode
      val imageUrl = contactDetail.imageOriginalUrl
      val email = contactDetail.email
      // Members built from a contact start with no group, so selectedGroup is null.
      return SelectedMember(jid, name, designation, colorCode, imageUrl, null, email)
    }

    // Index of the member with the same jid and the same group (or both without group), else -1.
    fun indexOfMember(
      selectedMembers: ArrayList<SelectedMember>,
      selectedMember: SelectedMember
    ): Int {
      if (selectedMembers.isEmpty()) return -1

      for (i in selectedMembers.indices) {
        val member = selectedMembers[i]

        // Example: for the list [A without group, A in group G1], searching for A in G1 returns 1,
        // A without group returns 0, and A in G2 returns -1.
        if (member.jid == selectedMember.jid) {
          if (member.selectedGroup == null && selectedMember.selectedGroup == null) {
            return i
          }
          if (member.selectedGroup != null &&
            selectedMember.selectedGroup != null &&
            member.selectedGroup!!.jid == selectedMember.selectedGroup!!.jid) {
            return i
          }
        }
      }
      return -1
    }
  }
}
