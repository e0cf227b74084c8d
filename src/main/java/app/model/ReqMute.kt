/*
 * Gson request body for a mute change; iid and gid default to empty strings, and duration_id
 * defaults to 0.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class ReqMute(
    @SerializedName("from_jid") val jid: String,
    @SerializedName("iid") val indJids : String = "",
    @SerializedName("gid") val groupJids : String = "",
    @SerializedName("mute") val mute : Int,
    @SerializedName("duration_id") val howLongId : Int = 0,
)
