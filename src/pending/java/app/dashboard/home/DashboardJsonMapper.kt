package app.dashboard.home

import b0.b.z.Function

/**
 * Maps dumped dashboard JSON to ResHome. Blank or unparsable JSON yields an empty ResHome.
 */
class DashboardJsonMapper(private val self: HomeGoalsPresenter) :
    Function<String, ResHome> {
    override fun apply(s: String): ResHome {
        return HomeGoalsPresenter.parseDashboard(self, s)
    }
}
