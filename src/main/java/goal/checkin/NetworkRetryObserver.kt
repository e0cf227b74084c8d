package goal.checkin

import app.search.BasePresenter
import app.util.BaseObserver
import com.norsalor.altmessenger.helper.NetworkUtil

class NetworkRetryObserver(
    private val presenter: MyTeamGoalsPresenter,
    basePresenter: BasePresenter<*>
) : BaseObserver<Any>(basePresenter) {
    override fun onNext(o: Any) {
        o as NetworkUtil.ConnectivityStatus
        val isConnected: Boolean = NetworkUtil.isConnected()
        if (isConnected) {
            presenter.view.onRetry()
        }
    }
}
