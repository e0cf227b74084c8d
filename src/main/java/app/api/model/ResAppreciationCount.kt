/*
 * Reads the JSON key fc into appreciationCount, which stays 0 when fc is absent.
 */
package app.api.model

import com.google.gson.annotations.SerializedName

data class ResAppreciationCount(
    @SerializedName("fc") val appreciationCount: Int = 0
)
