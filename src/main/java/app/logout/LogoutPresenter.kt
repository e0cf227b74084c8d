/*
 * Keeps the context and data manager used by the logout helpers. It deletes a file tree
 * depth-first, and fetches an advertising id asynchronously, passing it to DeviceIdObserver.
 */
package app.logout

import android.content.Context
import app.config.UserConfigManager
import app.chat.data.DataManager
import app.advertising.AdvertisingIdProvider
import app.media.listener.FileListener
import app.search.BasePresenter
import app.util.AppUtils
import io.reactivex.Observable
import java.io.File

class LogoutPresenter(val context: Context) : BasePresenter<FileListener>() {

    /**
     * lateinit, so it must be assigned before fetchAdvertisingId runs, or reading it throws.
     */
    lateinit var dataManager: DataManager

    /**
     * Children go first because File.delete does not remove a non-empty directory.
     */
    fun deleteRecursively(file: File) {
        if (file.isDirectory)
            for (child in file.listFiles())
                deleteRecursively(child)

        file.delete()
    }

    fun fetchAdvertisingId() {
        // The fetch happens only when the user is not connected and no non-blank device id is
        // stored.
        if (!UserConfigManager.connected) {
            if (!AppUtils.isNotBlank(dataManager.deviceId)) {
                val advertisingIdProvider = AdvertisingIdProvider(context)
                val advertisingIdCallable = Observable.fromCallable(advertisingIdProvider)
                subscribeAsync(advertisingIdCallable, DeviceIdObserver(this, this))
            }
        }
    }
}
