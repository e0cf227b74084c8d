/*
 * Holds four strings that Gson writes out under the keys os, appVersion, userId and domain. os is
 * "Android" unless a caller passes another value, and instances compare by all four values.
 */
package app.config.lite

import com.google.gson.annotations.SerializedName

internal class ConfigLiteReq(

    @SerializedName("os")
    private val os: String = "Android",

    @SerializedName("appVersion")
    private val appVersion: String,

    @SerializedName("userId")
    private val userId: String,

    @SerializedName("domain")
    private val domain: String,
) {

    /**
     * Combines the four field hashes in declaration order with multiplier 31, using the same
     * fields that equals compares.
     */
    override fun hashCode(): Int {
        var result = os.hashCode()
        result = 31 * result + appVersion.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + domain.hashCode()
        return result
    }

    override fun equals(other: Any?) = this === other ||
            other is ConfigLiteReq &&
            os == other.os &&
            appVersion == other.appVersion &&
            userId == other.userId &&
            domain == other.domain


    override fun toString(): String {
        return "ConfigLiteReq(os=${os}, appVersion=${appVersion}, " +
                "userId=${userId}, domain=${domain})"
    }
}
