/*
 * Gson response whose isSuccess is true only when status is exactly SUCCESS; a null status or
 * different letter case gives false.
 */
package app.api.chat.model

import com.google.gson.annotations.SerializedName

data class SendDeliveryStatusOnApiRes(
    @field: SerializedName("status") private var status: String?
) {
    val isSuccess: Boolean
        get() = status != null && status == "SUCCESS"
}
