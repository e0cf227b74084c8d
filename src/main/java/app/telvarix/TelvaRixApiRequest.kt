/*
 * Request body sent as JSON under the keys "domain" and "userId". toString prints both values.
 */
package app.telvarix

import com.google.gson.annotations.SerializedName

data class TelvaRixApiRequest(
        @SerializedName("domain") private var domain: String,
        @SerializedName("userId") private var userId: String
) {

    override fun toString(): String {
        return "ZIntelligApiReq(domain=$domain, userId=$userId)"
    }
}
