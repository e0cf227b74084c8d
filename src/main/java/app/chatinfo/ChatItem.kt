package app.chatinfo

import android.os.Parcelable
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.enums.GroupType
import kotlinx.android.parcel.Parcelize

/**
 * The chat a profile screen opens for, passed as the "intent_bundle" extra. isSelected asks the
 * user profile for its chat button; isMuted shows its action card.
 */
@Parcelize
data class ChatItem(
    val chatType: ChatType,
    val groupType: GroupType,
    val jid: String,
    val name: String,
    val colorCode: String?,
    val imageUrl: String?,
    var isSelected: Boolean = false,
    var isMuted: Boolean = false,
) : Parcelable
