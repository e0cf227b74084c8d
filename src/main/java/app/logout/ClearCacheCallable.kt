/*
 * Clears the app's default shared preferences, then picks one storage directory and deletes it
 * through the presenter's recursive delete, all inside a Callable returning Boolean. Any exception
 * is printed and swallowed, so call returns true whether or not clearing or deletion succeeded.
 */
package app.logout

import android.os.Environment
import android.preference.PreferenceManager
import java.io.File
import java.util.concurrent.Callable

class ClearCacheCallable(val presenter: LogoutPresenter) : Callable<Boolean> {

    override fun call(): Boolean {
        try {
            // Let's reset default preferences.
            PreferenceManager.getDefaultSharedPreferences(presenter.context)
                    .edit()
                    .clear()
                    .apply()
            // Pick the app's files directory to delete.
            var downloadDir: String? = null
            try {
                // The fixed path is chosen only when the external storage root reports it can be
                // written.
                if (android.os.Environment.getExternalStorageDirectory().canWrite()) {
                    downloadDir = "/data/data/com.example.chatapp/files/.Chat App"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Reached when that root is not writable or the check threw, so the path then sits
            // under the external storage root.
            if (downloadDir == null) {
                downloadDir = Environment.getExternalStorageDirectory().toString() + "/.Chat App"
            }

            val file = File(downloadDir)
            presenter.deleteRecursively(file)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }
}
