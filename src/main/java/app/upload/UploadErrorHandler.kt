/*
 * Error Consumer for an upload stream that prints the stack trace and then starts a fresh network
 * quality check.
 */
package app.upload

import com.norsalor.altmessenger.upload.UploadService
import io.reactivex.functions.Consumer

class UploadErrorHandler(private val uploadService: UploadService) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
        uploadService.checkNetworkQuality()
    }
}
