/*
 * Swipe-to-refresh listener that reloads the dashboard through the owner fragment's presenter.
 */
package app.dashboard.home

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class RefreshListener(private val owner: HomeFragment) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        owner.presenter.loadDashboard()
    }
}
