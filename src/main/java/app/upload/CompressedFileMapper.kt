/*
 * Picks, after image compression, between the original file and the compressed one, and emits the
 * updated MessageFile as an RxJava Function. If the original is kept, the same object is emitted
 * at once. Otherwise the old file is deleted, the record is rewritten to point at a JPEG, and the
 * Observable returned by the data manager's saveMessageFile is emitted.
 */
package app.upload

import app.util.FileUtil
import io.reactivex.Observable
import com.norsalor.altmessenger.data.entity.MessageFile
import com.norsalor.altmessenger.upload.UploadService
import io.reactivex.functions.Function
import java.io.File

class CompressedFileMapper(
    private val uploadService: UploadService,
    private val messageFile: MessageFile,
    private val fileName: String
) : Function<File, Observable<MessageFile>> {
    override fun apply(newFile: File): Observable<MessageFile> {
        // messageFile.fileLocalPath must still point at the uncompressed source when apply runs,
        // because the size comparison and the deletion both read it.
        val oldFile = File(messageFile.fileLocalPath)
        // Keep the original when compression produced a bigger file of the same type
        return if (oldFile.extension == newFile.extension && oldFile.length() < newFile.length()) {
            messageFile.sizeInBytes = oldFile.length()
            messageFile.thumbByteArr = FileUtil.encodeThumbnailBase64(oldFile.absolutePath, messageFile.fileType)
            Observable.just(messageFile)
        } else {
            // A differing extension always lands here, even if the new file is larger: a 100 KB
            // .png against a 200 KB .jpeg replaces the original.
            uploadService.deleteFile(oldFile)
            messageFile.isCompressed = true
            messageFile.fileLocalPath = newFile.absolutePath
            // The extension is set to .jpeg whatever newFile's real extension is, and
            // originalFileName gets the same suffix from replaceExtension.
            messageFile.fileExtension = ".jpeg"
            messageFile.fileName = fileName
            messageFile.originalFileName = messageFile.originalFileName.let { uploadService.replaceExtension(it, ".jpeg") }
            messageFile.sizeInBytes = newFile.length()
            messageFile.thumbByteArr = FileUtil.encodeThumbnailBase64(newFile.absolutePath, messageFile.fileType)
            uploadService.dataManager.saveMessageFile(messageFile)
        }
    }
}
