/*
 * Gson model of the dashboard response. The defaults give parseDashboard's fallback ResHome() zero
 * karma points, the Newbie title and no goal lists, which DashboardObserver treats as having no
 * goals.
 */
package app.dashboard.home

import app.goals.list.Goal
import com.google.gson.annotations.SerializedName

data class ResHome(
    @SerializedName("karma_point")
    val karmaPoints: Int = 0,
    @SerializedName("karma_title")
    val karmaTitle: String? = "Newbie",
    @SerializedName("goalsNeedAttention")
    val myPageGoals: HomePageGoalsData? = null,
    @SerializedName("myTeamGoals")
    val myTeamPageGoals: HomePageGoalsData? = null
) {
    data class HomePageGoalsData(
        @SerializedName("showMore")
        val viewMore: Boolean = false,
        @SerializedName("list")
        val list: ArrayList<Goal>? = null
    )
}
