/*
 * Merges frequent contacts with all contacts into one list. Frequent contacts come first, followed
 * by each contact not already among them. Label flags mark where each section starts.
 */
package app.search.contacts

import io.reactivex.functions.BiFunction
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ContactDetail

class FrequentContactsMerger(private val presenter: ContactsPresenter) : BiFunction<ArrayList<ContactDetail>, ArrayList<ContactDetail>,
        ArrayList<ContactDetail>> {

    override fun apply(frequentContactList: ArrayList<ContactDetail>,
                   contactList: ArrayList<ContactDetail>): ArrayList<ContactDetail> {
        // It is stored before the loop because the duplicate check reads it back through the
        // presenter.
        presenter.frequentContacts = frequentContactList
        // Only the first frequent contact carries the frequent-chats label.
        if (frequentContactList.isNotEmpty()) {
            frequentContactList[0].isShowLabel = true
            frequentContactList[0].label = presenter.context.getString(R.string.frequent_chats)
        }
        val combinedContactList = ArrayList<ContactDetail>()
        combinedContactList.addAll(frequentContactList)
        // This size is fixed before the loop, so only the first non-frequent contact added gets
        // the other-contacts label. For example, frequent [F1, F2] and contacts [F1, B, C] give
        // [F1*, F2, B*, C].
        val size = combinedContactList.size
        contactList.forEach { contactDetail ->
            if (presenter.frequentContacts?.contains(contactDetail) == false) {
                if (size == combinedContactList.size) {
                    contactDetail.label = presenter.context.getString(R.string.other_contacts)
                    contactDetail.isShowLabel = true
                }
                combinedContactList.add(contactDetail)
            }
        }
        return combinedContactList
    }
}
