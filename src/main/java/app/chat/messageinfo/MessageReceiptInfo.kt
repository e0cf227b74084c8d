/*
 * Gson model of a message's receipt data: read and delivered totals plus per-recipient read and
 * delivery receipts. buildMessageInfoList merges both receipt arrays into one list of
 * MessageInfoItem, keyed by recipient JID. Readers come first, in array order, followed by
 * recipients who appear only in the delivery array.
 */
package app.chat.messageinfo

import app.config.UserConfigManager
import com.norsalor.altmessenger.ui.chat.messageinfo.MessageInfoTypeEnum
import com.google.gson.annotations.SerializedName

class MessageReceiptInfo {
    @SerializedName("totalReadCount")
    private var totalReadCount: Int = 0
    @SerializedName("totalDeliveredCount")
    private var totalDeliveredCount: Int = 0
    @SerializedName("readInfoArray")
    private var readInfoArray: ArrayList<Receipt>? = null
    @SerializedName("deliveryInfoArray")
    private var deliveryInfoArray: ArrayList<Receipt>? = null

    fun getTotalDeliveredCount(): Int {
        return totalDeliveredCount
    }

    fun getTotalReadCount(): Int {
        return totalReadCount
    }

    /**
     * An inner class, so each Receipt keeps a reference to its enclosing MessageReceiptInfo. Its
     * status maps the string form of a MessageInfoTypeEnum value to a Long time.
     */
    inner class Receipt {
        @SerializedName("imageUrl")
        private var imageUrl: String? = null
        @SerializedName("senderId")
        private var senderId : String? = null
        @SerializedName("name")
        private var name: String? = null
        @SerializedName("status")
        private var status: HashMap<String, Long>? = null
        @SerializedName("timeInMillis")
        private var timeInMillis: Long = 0

        fun getImageUrl(): String? {
            return imageUrl
        }

        fun getStatus(): HashMap<String, Long>? {
            return status
        }

        fun getName(): String? {
            return name
        }

        fun getSenderId(): String? {
            return senderId
        }
    }

    fun buildMessageInfoList(): ArrayList<MessageInfoItem> {
        val messageInfoMap = HashMap<String, MessageInfoItem>()
        val messageInfoList = ArrayList<MessageInfoItem>()
        readInfoArray?.let { readInfoArray ->
            for (readReceipt in readInfoArray) {
                val item = MessageInfoItem(type = MessageInfoTypeEnum.READ)
                // status must be non-null for every receipt, and a missing READ or DELIVERED key
                // gives 0.
                item.readTime = readReceipt.getStatus()!![MessageInfoTypeEnum.READ.value.toString()] ?: 0
                item.deliveredTime = readReceipt.getStatus()!![MessageInfoTypeEnum.DELIVERED.value.toString()] ?: 0
                item.name = readReceipt.getName()
                item.imageUrl = readReceipt.getImageUrl()
                // The JID is senderId@domain, with the domain taken from the user's config; it is
                // the key that links a read receipt to the same recipient's delivery receipt.
                item.jid = "${readReceipt.getSenderId()}@${UserConfigManager.domainName}"
                messageInfoMap[item.jid!!] = item
                messageInfoList.add(item)
            }
        }
        deliveryInfoArray?.let { deliveryInfoArray ->
            for (deliveredReceipt in deliveryInfoArray) {
                val item = MessageInfoItem()
                item.type = MessageInfoTypeEnum.DELIVERED
                item.readTime = deliveredReceipt.getStatus()!![MessageInfoTypeEnum.READ.value.toString()] ?: 0
                item.deliveredTime = deliveredReceipt.getStatus()!![MessageInfoTypeEnum.DELIVERED.value.toString()] ?: 0
                item.name = deliveredReceipt.getName()
                item.imageUrl = deliveredReceipt.getImageUrl()
                item.jid = "${deliveredReceipt.getSenderId()}@${UserConfigManager.domainName}"
                // A recipient already listed as a reader keeps its READ item and only has the
                // delivery time copied in. For example, sender u1 read at 200 and also delivered
                // at 100 ends as one READ item with deliveredTime 100.
                val exitedMessageInfoItem = messageInfoMap[item.jid!!]
                if (exitedMessageInfoItem == null) {
                    messageInfoList.add(item)
                } else {
                    // The list position of the item stored in the map is looked up so that the
                    // list entry itself is updated.
                    messageInfoList[messageInfoList.indexOf(messageInfoMap[item.jid!!])].deliveredTime = item.deliveredTime
                }
            }
        }
        return messageInfoList
    }
}
