/*
 * Chooses which group contacts to sync. It keeps, in the given order, each contact jid that passes
 * isNotBlank and is absent from the set of groups already synced, then logs how many remain.
 */
package app.chat.query

import app.util.AppUtils
import app.util.Logger
import com.norsalor.altmessenger.data.entity.ContactDetail
import io.reactivex.functions.BiFunction

class GroupSyncFunction : BiFunction<HashSet<String>, ArrayList<ContactDetail>, ArrayList<String>> {
    override fun apply(
        t1: HashSet<String>,
        t2: ArrayList<ContactDetail>
    ): ArrayList<String> {
        val groups = ArrayList<String>()
        for (contactDetail in t2) {
            if (AppUtils.isNotBlank(contactDetail.jid) &&
                !t1.contains(contactDetail.jid)
            ) {
                groups.add(contactDetail.jid)
            }
        }
        Logger.d("GroupDataController", "No of groups to be synced, ${groups.size}")
        return groups
    }
}
