/*
 * Receives counts per contact as contact-and-integer pairs, in addition to BaseView.
 */
package app.search.chatsearch

import app.search.BaseView
import com.norsalor.altmessenger.data.entity.ContactDetail

interface ContactCountCallback : BaseView {

    fun onContactCounts(contactCounts: ArrayList<Pair<ContactDetail, Int>>)
}
