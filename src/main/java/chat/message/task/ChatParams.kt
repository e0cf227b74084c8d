package chat.message.task

import android.os.Parcelable
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.GroupType
import kotlinx.android.parcel.Parcelize

/**
 * What the chat screen opens with, passed as the "start_chat" extra. The six constructor values
 * name the chat; the others are set after construction: the unread count, a wish message, and
 * the search text, message id and timestamps with highLightMode for jumping to a message.
 */
@Parcelize
class ChatParams @JvmOverloads constructor(
    val chatType: ChatType?,
    val groupType: GroupType?,
    val jid: String?,
    val title: String?,
    val colorCode: String?,
    val subTitle: String?,
    var unreadMessageCount: Int = 0,
    var msge: String? = null,
    var searchText: String? = null,
    var messageId: Long = 0,
    var messageTimestamp: Long = 0,
    var timeStamp: Long = 0,
    var highLightMode: Int = 0,
) : Parcelable
