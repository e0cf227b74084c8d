/*
 * Gson body holding one string under the key ignore, defaulting to "1". Equality and hashing
 * depend on that string alone.
 */
package app.fcm

import com.google.gson.annotations.SerializedName

internal class SendFcmNotificationDataRequest(
    @SerializedName("ignore") private val ignore: String = "1"
) {

    override fun equals(other: Any?) =
        this === other || other is SendFcmNotificationDataRequest && ignore == other.ignore


    override fun hashCode() = ignore.hashCode()

    override fun toString(): String {
        return "SendFcmNotificationDataRequest(ignore=${ignore})"
    }

}
