/*
 * Stores the emitted value, which must be a String, as the device id and overwrites the stored
 * android id with an empty string.
 */
package app.contact.view

import app.search.BasePresenter
import app.util.BaseObserver

class DeviceIdSubscriber(private val presenter: SplashPresenter, basePresenter: BasePresenter<*>) : BaseObserver<Any>(basePresenter) {

    @SuppressWarnings("all")
    @Override
    override fun onNext(value: Any) {
        val deviceId = value as String
        presenter.dataManager.setAndroidId("")
        presenter.dataManager.setDeviceId(deviceId)
    }
}
