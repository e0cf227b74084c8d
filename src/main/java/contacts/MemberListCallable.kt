/*
 * Converts contact details into group members one by one, keeping their order. Each gets a random
 * colour code picked with one SecureRandom shared across the loop.
 */
package contacts

import app.util.AppUtils
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.data.entity.ResGroupMember
import java.security.SecureRandom
import java.util.concurrent.Callable

class MemberListCallable(private val contactDetails: List<ContactDetail>) : Callable<ArrayList<ResGroupMember>> {
    override fun call(): ArrayList<ResGroupMember> {
        val random = SecureRandom()
        // The list is sized up front to the input count, and an empty input gives an empty list.
        val retList = ArrayList<ResGroupMember>(contactDetails.size)
        for (contactDetail in contactDetails) {
            contactDetail.setColorCode(AppUtils.pickRandomString(random))
            retList.add(contactDetail.toResGroupMember())
        }
        return retList
    }

}
