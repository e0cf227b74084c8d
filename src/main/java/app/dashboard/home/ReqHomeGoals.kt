/*
 * Dashboard fetch request; Gson writes the fields as userId and domain.
 */
package app.dashboard.home

import com.google.gson.annotations.SerializedName

data class ReqHomeGoals(
    @SerializedName("userId")
    private val userId: String,
    @SerializedName("domain")
    private val domain: String
)
