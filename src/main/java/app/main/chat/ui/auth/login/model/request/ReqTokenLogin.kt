/*
 * Gson request body nesting the token-login fields under the JSON key "input".
 */
package app.main.chat.ui.auth.login.model.request

import com.google.gson.annotations.SerializedName

data class ReqTokenLogin(
        @SerializedName("input") val input: ReqTokenLoginInput
)
