/*
 * Request body that Gson serializes under the keys userId, domain and lang, where lang holds the
 * langCode field.
 */
package settings.language.model

import com.google.gson.annotations.SerializedName

data class ReqChangeLanguage(
    @SerializedName("userId") private val userId: String,
    @SerializedName("domain") private val domain: String,
    @SerializedName("lang") private val langCode: String)
