/*
 * Gson response that reads unmuteTime into the Long muteUntilTs.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class ResMute(
    @SerializedName("unmuteTime") val muteUntilTs: Long,
)
