/*
 * Loads the first page of chats, and of group-type chats, for a contact picker and passes each
 * page to a ContactListView. Each load asks DataManager for six entries through subscribeAsync.
 * Its observer shows at most five entries plus a flag for whether more exist. The group load first
 * replaces each group entry's designation with a tap-to-chat label. dataManager must be assigned
 * before either load is called.
 */
package app.chat.contacts

import android.content.Context
import app.chat.data.DataManager
import app.config.UserConfigManager
import app.connection.loadChatPage
import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.enums.ChatType
import io.reactivex.functions.Function

class ContactListPresenter(val context: Context) : BasePresenter<ContactListView>() {

    /**
     * If this is read before it is assigned, Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var dataManager: DataManager

    fun loadContacts() {
        // Six entries are requested so that one extra entry can signal that another page exists.
        subscribeAsync(dataManager.loadChatPage(
            true,
            usernames = UserConfigManager.jid,
            size = 6
        ), object : BaseObserver<ArrayList<ContactDetail>>(this) {
            override fun onNext(t: ArrayList<ContactDetail>) {
                val list = t
                // More than five entries means a further page exists; only the first five are shown
                if (!list.isNullOrEmpty() && list.size > 5) {
                    val pagedList = ArrayList<ArrayList<ContactDetail>>()
                    var from = 0
                    val max = list.size
                    // Splits the list into chunks of five. For 7 entries this gives [0,5) and
                    // [5,7), and only the first chunk reaches the view.
                    while (from < max) {
                        val to = from + 5
                        pagedList.add(ArrayList(list.subList(from, if (max > to) to else max)))
                        from = to
                    }
                    view.showContactsPage(pagedList[0], true)
                } else {
                    // Five or fewer entries are shown as they are, with no next-page flag.
                    view.showContactsPage(list, false)
                }
            }
        })
    }

    fun loadGroupContacts() {
        subscribeAsync(dataManager.loadChatPage(
            isArchivedChatScreen = true,
            size = 6,
            isBroadcastFlow = true
        ).map(object : Function<ArrayList<ContactDetail>, ArrayList<ContactDetail>> {
            // Edits the entries in place and returns the same list to the observer.
            override fun apply(contacts: ArrayList<ContactDetail>): ArrayList<ContactDetail> {
                for (contactDetail in contacts) {
                    // Identity comparison works because enum constants are singletons. Non-group
                    // entries keep their designation.
                    if (contactDetail.chatType === ChatType.GROUP) {
                        contactDetail.designation = context.getString(R.string.tap_to_chat)
                    }
                }
                return contacts
            }
        }), object : BaseObserver<ArrayList<ContactDetail>>(this) {
            override fun onNext(t: ArrayList<ContactDetail>) {
                val list = t
                // More than five entries means a further page exists; only the first five are shown
                if (!list.isNullOrEmpty() && list.size > 5) {
                    val pagedList = ArrayList<ArrayList<ContactDetail>>()
                    var from = 0
                    val max = list.size
                    // Same chunking as in loadContacts. With 6 entries, the chunks are [0,5) and
                    // [5,6), and showNext is true.
                    while (from < max) {
                        val to = from + 5
                        pagedList.add(ArrayList(list.subList(from, if (max > to) to else max)))
                        from = to
                    }
                    view.showGroupContactsPage(pagedList[0], true)
                } else {
                    view.showGroupContactsPage(list, false)
                }
            }
        })
    }
}
