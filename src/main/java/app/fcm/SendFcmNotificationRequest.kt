/*
 * Gson body pairing a target token, written under the key to, with a data object that defaults to
 * a fresh SendFcmNotificationDataRequest. Equality relies on that nested class's equals, so two
 * requests with the same token and default data compare equal.
 */
package app.fcm

import com.google.gson.annotations.SerializedName

internal class SendFcmNotificationRequest(
    @SerializedName("to") private val toFcmToken: String,
    @SerializedName("data") private val data: SendFcmNotificationDataRequest = SendFcmNotificationDataRequest()
) {

    override fun equals(other: Any?) = this === other ||
            other is SendFcmNotificationRequest &&
            toFcmToken == other.toFcmToken &&
            data == other.data


    override fun hashCode(): Int {
        var result = toFcmToken.hashCode()
        result = 31 * result + data.hashCode()

        return result
    }

    override fun toString(): String {
        return "SendFcmNotificationRequest(" +
                "toFcmToken=${toFcmToken}" +
                ", data=${data}" +
                ")"
    }

}
