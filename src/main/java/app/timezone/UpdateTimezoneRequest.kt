/*
 * Request body carrying a user id, timezone and version, which Gson writes under the one-letter
 * keys "u", "t" and "v". toString shows the same keys.
 */
package app.timezone

import com.google.gson.annotations.SerializedName

data class UpdateTimezoneRequest(
    @SerializedName("u") private var userId: String,
    @SerializedName("t") private var timezone: String,
    @SerializedName("v") private var version: String
) {

    override fun toString(): String {
        return "ReqUpdateTimezone(u=$userId, t=$timezone, v=$version)"
    }
}
