/*
 * Shows a long toast asking the user about a slow connection when a ConnectionQuality result is
 * POOR or AVERAGE.
 */
package app.upload

import android.widget.Toast
import app.util.AppUtils
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.upload.UploadService
import io.reactivex.functions.Consumer

class SlowConnectionNotifier(private val uploadService: UploadService) : Consumer<UploadService.ConnectionQuality> {
    override fun accept(connectionQuality: UploadService.ConnectionQuality) {
        // GOOD and UNKNOWN results produce no toast at all.
        if (connectionQuality == UploadService.ConnectionQuality.POOR || connectionQuality == UploadService.ConnectionQuality.AVERAGE) {
            AppUtils.showToastWithDuration(
                uploadService.context,
                uploadService.context.getString(R.string.slow_internet_connection_file),
                Toast.LENGTH_LONG
            )
        }
    }
}
