/*
 * Screen callbacks that the profile presenter's subscribers use to show photos, contact details,
 * LinkedIn data, toasts and save completion.
 */
package app.profile.update

import app.search.BaseView
import com.norsalor.altmessenger.data.entity.ContactDetail

interface UpdateMyProfileView : BaseView {
    fun showProfilePhoto(url: String)
    fun showToast(message: String)
    fun showContactDetail(contactDetail: ContactDetail)
    fun onProfileSaved()
    fun showLinkedInProfile(pictureUrl: String?)
}
