/*
 * Gson request body built from five caller-supplied strings plus two device fields fixed at
 * construction. Equality, hashing and the text form use only the five constructor values.
 */
package app.config.sync

import android.os.Build
import com.google.gson.annotations.SerializedName

internal class RequestConfigSch(
    @SerializedName("userId")
    private val userId: String,
    @SerializedName("domain")
    private val domain: String,
    @SerializedName("lang_code")
    private val langCode: String,
    @SerializedName("device_id")
    private val deviceId: String,
    @SerializedName("app_version")
    private val appVersion: String,
) {
    /**
     * osName and deviceName are declared in the body, not the constructor. Gson still writes them,
     * but equals, hashCode and toString ignore them.
     */
    @SerializedName("os_name")
    private val osName: String = "Android"

    /**
     * Read from Build once when the object is created. For example, manufacturer "M" and model
     * "X1" give "M-X1".
     */
    @SerializedName("device_name")
    private val deviceName = Build.MANUFACTURER + "-" + Build.MODEL

    override fun equals(other: Any?) = this === other ||
            other is RequestConfigSch &&
            userId == other.userId &&
            domain == other.domain &&
            langCode == other.langCode &&
            deviceId == other.deviceId &&
            appVersion == other.appVersion


    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + domain.hashCode()
        result = 31 * result + langCode.hashCode()
        result = 31 * result + deviceId.hashCode()
        result = 31 * result + appVersion.hashCode()
        return result
    }

    /**
     * Prints under the label ReqConfigSch rather than the class name.
     */
    override fun toString(): String {
        return "ReqConfigSch(userId=$userId, domain=$domain, langCode=$langCode, " +
                "deviceId=$deviceId, appVersion=${appVersion})"
    }


}
