/*
 * Success Consumer for an uploaded MessageFile that ignores the value and only starts a fresh
 * network quality check.
 */
package app.upload

import com.norsalor.altmessenger.data.entity.MessageFile
import com.norsalor.altmessenger.upload.UploadService
import io.reactivex.functions.Consumer

class UploadSuccessHandler(private val uploadService: UploadService) : Consumer<MessageFile> {
    override fun accept(messageFile: MessageFile) {
        uploadService.checkNetworkQuality()
    }
}
