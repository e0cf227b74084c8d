/*
 * Rx map step that turns dump-data JSON into a ResHome through parseDashboard.
 */
package app.dashboard.home

import io.reactivex.functions.Function

class DashboardJsonMapper(private val self: HomeGoalsPresenter) :
    Function<String, ResHome> {
    override fun apply(s: String): ResHome {
        return HomeGoalsPresenter.parseDashboard(self, s)
    }
}
