/*
 * Bundles a user id, a domain and a list of milestones, which Gson writes under the annotated key
 * names.
 */
package app.goals.objective.ui

import com.google.gson.annotations.SerializedName

class GoalsRequest(
    @field:SerializedName("userId")
    private val userId: String,
    @field:SerializedName("domain")
    private val domain: String,
    @field:SerializedName("goalList")
    private val goals: ArrayList<Milestone>
)
