/*
 * Gson request body for a password change. Each immutable property serialises under a JSON key
 * equal to its own name.
 */
package app.main.chat.ui.auth.login.model.request

import com.google.gson.annotations.SerializedName

data class ReqUpdatePassword(
        @SerializedName("userId") val userId: String,
        @SerializedName("domain") val domain: String,
        @SerializedName("oldPassword") val oldPassword: String,
        @SerializedName("newPassword") val newPassword: String,
        @SerializedName("loginId") val loginId: String
)
