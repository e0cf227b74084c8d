/*
 * Gson request body for one page of receipts on a message. Only messageId is required, and the
 * other fields fall back to the defaults shown.
 */
package app.chat.messageinfo

import app.config.UserConfigManager
import com.norsalor.altmessenger.ui.chat.messageinfo.MessageInfoTypeEnum
import com.google.gson.annotations.SerializedName

class FetchMessageInfoRequest(
    @SerializedName("msgId")
    private val messageId: String,
    @SerializedName("userId")
    private val userId: String = UserConfigManager.userName!!,
    @SerializedName("pageSize")
    private val pageSize: Int = 25,
    @SerializedName("pageNo")
    private val pageNo:Int = 0,
    @SerializedName("status")
    private val status: Int = MessageInfoTypeEnum.NONE.value
)
