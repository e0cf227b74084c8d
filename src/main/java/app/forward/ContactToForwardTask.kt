/*
 * Turns contact details into forward-list entries of type OTHER_CONTACTS, each with a color code
 * from one shared SecureRandom, and returns an empty list when given none.
 */
package app.forward

import app.util.AppUtils
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.ui.forwardorshare.ForwardContact
import java.security.SecureRandom
import java.util.concurrent.Callable

class ContactToForwardTask(private val contactDetails: List<ContactDetail>) : Callable<ArrayList<ForwardContact>> {

    override fun call(): ArrayList<ForwardContact> {
        var forwardContacts: ArrayList<ForwardContact>
        if (contactDetails.size == 0) {
            forwardContacts = ArrayList()
        } else {
            forwardContacts = ArrayList(contactDetails.size)
            val random = SecureRandom()
            for (contactDetail in contactDetails) {
                // The color code is written onto the caller's ContactDetail itself, so it stays
                // set on the input objects.
                contactDetail.colorCode = AppUtils.pickRandomString(random)
                forwardContacts.add(contactDetail.toForwardContact(ForwardContact.Type.OTHER_CONTACTS))
            }
        }
        return forwardContacts
    }

}
