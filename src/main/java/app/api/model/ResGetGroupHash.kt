/*
 * Holds two sync hashes read from JSON; a missing key leaves its hash at 0.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class ResGetGroupHash(
    @SerializedName("infoSyncHash") val infoSyncHash: Long = 0L,
    @SerializedName("memberSyncHash") val memberSyncHash: Long = 0L
)
