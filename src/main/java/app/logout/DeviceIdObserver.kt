/*
 * Casts an asynchronously produced result to a String device id and stores it in the presenter's
 * data manager, blanking the android id.
 */
package app.logout

import app.search.BasePresenter
import app.util.BaseObserver

class DeviceIdObserver(val presenter: LogoutPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {

    override fun onNext(result: Any) {
        // A non-String result makes this cast throw ClassCastException.
        val deviceId = result as String
        presenter.dataManager.androidId = ""
        presenter.dataManager.deviceId = deviceId
    }
}
