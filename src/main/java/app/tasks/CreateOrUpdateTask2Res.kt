/*
 * Gson response carrying one Long hash, which stays 0 when the key is absent.
 */
package app.tasks

import com.google.gson.annotations.SerializedName

data class CreateOrUpdateTask2Res(
    @SerializedName("hash")
    var hash: Long = 0L
)
