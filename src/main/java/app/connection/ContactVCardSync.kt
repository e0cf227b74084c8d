/*
 * Converts between ContactDetail and a vCard in both directions. pushVCard builds a vCard from a
 * contact and saves it through Smack's VCardManager. toContactDetail rebuilds a contact from a
 * vCard fetched for some domain. The two sides share one field layout, so changing a key in one
 * method means changing it in the other: the name is split across first, middle and last name;
 * ROLE holds the designation; UID holds the jid's username; URL holds the avatar; DESC holds a
 * JSON-encoded ProfileEditableFields.
 */
package app.connection

import android.text.TextUtils
import app.chat.data.DataManager
import profile.model.ProfileEditableFields
import app.util.AppUtils
import app.util.Logger
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.GroupType
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smackx.vcardtemp.VCardManager
import org.jivesoftware.smackx.vcardtemp.packet.VCard

class ContactVCardSync(val connectionManager: ConnectionManager,
                       val dataManager: DataManager) {

  /**
   * Returns false without sending if the jid is blank or there is no connection. Otherwise it
   * builds the vCard and saves it with VCardManager.saveVCard, which in Smack stores the logged-in
   * account's vCard. It returns true once the save returns; exceptions thrown by the save
   * propagate to the caller.
   */
  fun pushVCard(connection: XMPPTCPConnection?, contactDetail: ContactDetail): Boolean {
    if (AppUtils.isBlank(contactDetail.jid) || connection == null) {
      return false
    }
    val vCardManager = VCardManager.getInstanceFor(connection)
    if (vCardManager == null) {
      return false
    }
    val vCard = VCard()
    vCard.emailWork = contactDetail.email
    // The name is split on single spaces, and token 0 is always firstName. An empty name yields
    // one empty token. Two consecutive spaces produce an empty token.
    val components = contactDetail.name.split(" ").toTypedArray()
    val length = components.size
    vCard.firstName = components[0]
    if (length == 2) {
      vCard.lastName = components[1]
    } else if (length == 3) {
      vCard.middleName = components[1]
      vCard.lastName = components[2]
    } else if (length > 3) {
      val strBuilder = StringBuilder(components[1])
      for (i in 2 until length - 1) {
        strBuilder
            .append(" ")
            .append(components[i])
      }
      vCard.middleName = strBuilder.toString()
      vCard.lastName = components[length - 1]
    }
    vCard.emailWork = contactDetail.email
    vCard.setField("ROLE", contactDetail.designation)
    // Only the username part of the jid is stored. toContactDetail rebuilds the jid as UID@domain,
    // so both sides must agree on this form.
    vCard.setField("UID", AppUtils.getUsername(contactDetail.jid))
    val avatarUrl = contactDetail.imageOriginalUrl
    // The avatar URL is written only when it is non-empty and AppUtils.isValidUrl accepts it.
    if (!TextUtils.isEmpty(avatarUrl) && AppUtils.isValidUrl(avatarUrl)) {
      vCard.setField("URL", avatarUrl)
    }
    // Profile fields are copied only when non-empty, so the others keep ProfileEditableFields'
    // defaults. fameCount is always written, as a decimal string.
    val fields = ProfileEditableFields()
    if (!TextUtils.isEmpty(contactDetail.about)) fields.aboutMe = contactDetail.about
    if (!TextUtils.isEmpty(contactDetail.status)) fields.status = contactDetail.status
    if (!TextUtils.isEmpty(contactDetail.facebookId)) fields.facebook = contactDetail.facebookId
    if (!TextUtils.isEmpty(contactDetail.twitterId)) fields.twitter = contactDetail.twitterId
    if (!TextUtils.isEmpty(contactDetail.linkedInId)) fields.linkedIn = contactDetail.linkedInId
    fields.fameCount = contactDetail.fameCount.toString()
    Logger.d("ContactManager", "Saving$fields")
    // The JSON is stored with Smack's unescapable flag set, so it is written without XML escaping.
    // toContactDetail parses it back with Gson.
    vCard.setField("DESC", com.google.gson.Gson().toJson(fields), true)
    vCardManager.saveVCard(vCard)
    return true
  }

  /**
   * A vCard without UID yields a ContactDetail with only default values. So does one whose first,
   * middle and last names are all empty. Otherwise the jid is UID@domain and the flags mark the
   * contact active, unblocked and able to reply.
   */
  fun toContactDetail(domain: String, vCard: VCard): ContactDetail {
    val uId = vCard.getField("UID")
    val detail = ContactDetail()
    if (uId != null) {
      detail.blocked = false
      detail.active = true
      detail.canReply = true
      val first = vCard.firstName
      val middle = AppUtils.nullIfEmpty(vCard.middleName)
      val last = AppUtils.nullIfEmpty(vCard.lastName)
      // Rebuilds the name by joining the non-empty parts with spaces. First "Ana", middle "Maria
      // de" and last "Souza" give "Ana Maria de Souza", matching the split in pushVCard.
      var name = if (TextUtils.isEmpty(first)) "" else first
      if (!TextUtils.isEmpty(middle)) {
        name += " $middle"
      }
      if (!TextUtils.isEmpty(last)) {
        name += " $last"
      }
      if (TextUtils.isEmpty(name)) {
        // A fresh object is returned, not detail, so the flags set above are dropped.
        return ContactDetail()
      }
      detail.name = name
      detail.chatType = ChatType.ONE_TO_ONE
      detail.groupType = GroupType.NONE
      detail.jid = "$uId@$domain"
      val email = vCard.emailWork
      if (!TextUtils.isEmpty(email)) {
        detail.email = email
      }
      var designation = vCard.getField("ROLE")
      if (!TextUtils.isEmpty(designation)) {
        detail.designation = designation
      }
      var avatar = vCard.getField("URL");
      // The avatar is assigned even when the URL field is absent, which sets it to null.
      detail.imageOriginalUrl = avatar;
      var data = vCard.getField("DESC")
      if (data != null && !data.isBlank()) {
        var profile: ProfileEditableFields? = null
        // Malformed DESC JSON is swallowed. The social, status and count fields are then left
        // unset.
        try {
          profile = com.google.gson.Gson().fromJson(data, ProfileEditableFields::class.java)
        } catch (ignored: Exception) {
        }
        if (profile != null) {
          detail.facebookId = profile.facebook
          detail.twitterId = profile.twitter
          detail.linkedInId = profile.linkedIn
          detail.status = profile.status
          detail.about = profile.aboutMe
          // designation is reused to hold fameCount. Counts are parsed only when they are digits
          // only; for example, "12" becomes 12. A digit string beyond Int range throws
          // NumberFormatException out of this method, because this parse sits outside the try.
          designation = profile.fameCount
          if (designation != null && !designation.isBlank()) {
            if (TextUtils.isDigitsOnly(designation)) {
              detail.fameCount = designation.trim().toInt()
            }
          }
          data = profile.taskCount
          if (data != null && !data.isBlank()) {
            if (TextUtils.isDigitsOnly(data)) {
              detail.taskCount = data.trim().toInt()
            }
          }
        }
      }
    }
    return detail
  }

}
