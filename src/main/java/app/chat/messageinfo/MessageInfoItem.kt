/*
 * Mutable row model for the receipt list. isEmpty marks a placeholder, type picks the section, and
 * the times are millisecond values that the adapter formats.
 */
package app.chat.messageinfo

import app.util.AppUtils
import com.norsalor.altmessenger.ui.chat.messageinfo.MessageInfoTypeEnum
import java.security.SecureRandom

class MessageInfoItem(
    var isEmpty: Boolean = false,
    var type: MessageInfoTypeEnum = MessageInfoTypeEnum.DELIVERED
) {
    var name: String? = null
    var imageUrl: String? = null
    /**
     * Each new instance draws its own avatar colour, so colours are not stable across rebuilt
     * items.
     */
    var colorCode: String = AppUtils.pickRandomString(SecureRandom())
    var jid: String? = null
    var readTime: Long = 0
    var deliveredTime: Long = 0
    var showDetails: Boolean = false
}
