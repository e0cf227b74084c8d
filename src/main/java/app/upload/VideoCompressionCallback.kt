/*
 * Handles video compression events for the upload in uploadService.currentMessage. On success it
 * either keeps the original or switches the record to the compressed output. Both branches persist
 * through uploadService.saveMessageFile. A missing current file, a blank compressed path or a
 * failed compression leads to checkNetworkQuality instead. The logged timing depends on the
 * service setting compressStartTime before compression starts.
 */
package app.upload

import app.image.CompressionListener
import app.util.AppUtils
import app.util.FileUtil
import app.util.Logger
import com.norsalor.altmessenger.upload.UploadService
import java.io.File

class VideoCompressionCallback(
    private val uploadService: UploadService,
    private val compressedPath: String,
    private val fileName: String
) : CompressionListener {
    override fun onProgress(percent: Float) {
    }

    override fun onStart() {
        Logger.d("Compression", "onStart()")
    }

    override fun onSuccess() {
        Logger.d("Compression", "onSuccess()")
        Logger.d("VideoCompTs", "timeTakenToCompressVideo: ${System.currentTimeMillis() - uploadService.compressStartTime} ms")
        // The file is read from the service at callback time, not captured at construction, so it
        // follows whatever message is current when compression ends.
        val messageFile = uploadService.currentMessage?.messageFile
        if (messageFile != null && !AppUtils.isBlank(compressedPath)) {
            val newFile = File(compressedPath)
            val oldFile = File(messageFile.fileLocalPath)
            when {
                // Compression made the file bigger: keep the original and drop the new one
                oldFile.extension == newFile.extension && oldFile.length() < newFile.length() -> {
                    Logger.d("UploadService", "Old file size is less than new file size")
                    messageFile.sizeInBytes = oldFile.length()
                    messageFile.thumbByteArr = FileUtil.encodeThumbnailBase64(oldFile.absolutePath, messageFile.fileType)
                    uploadService.deleteFile(newFile)
                    uploadService.saveMessageFile(messageFile)
                }
                else -> {
                    uploadService.deleteFile(oldFile)
                    messageFile.isCompressed = true
                    messageFile.fileLocalPath = newFile.absolutePath
                    messageFile.fileName = fileName
                    // Unlike the image mapper, the extension is not forced here: originalFileName
                    // takes the record's existing fileExtension.
                    messageFile.originalFileName = messageFile.originalFileName.let {
                        uploadService.replaceExtension(it, messageFile.fileExtension)
                    }
                    messageFile.sizeInBytes = newFile.length()
                    messageFile.thumbByteArr = FileUtil.encodeThumbnailBase64(newFile.absolutePath, messageFile.fileType)
                    uploadService.saveMessageFile(messageFile)
                }
            }
        } else {
            uploadService.checkNetworkQuality()
        }
    }

    override fun onFail() {
        Logger.d("Compression", "onFail()")
        uploadService.checkNetworkQuality()
    }
}
