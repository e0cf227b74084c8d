/*
 * Carries request fields, each under its @SerializedName key; appVersion and options have no
 * default.
 */
package app.config2

import app.config.UserConfigManager
import com.google.gson.annotations.SerializedName

/**
 * Relying on the userId or domain default throws NullPointerException when UserConfigManager's
 * value is null.
 */
data class ReqConfig(
    @SerializedName("app_version")
    private val appVersion: String,
    @SerializedName("lang_code")
    private val langCode: String = "en",
    @SerializedName("options")
    private val options: String,
    @SerializedName("userId")
    private val userId: String = UserConfigManager.userid!!,
    @SerializedName("domain")
    private val domain: String = UserConfigManager.domainName!!
) {
    /**
     * Declared in the body, so it is serialized but left out of equals and copy.
     */
    @SerializedName("os_name")
    private val osName: String = "Android"
}
