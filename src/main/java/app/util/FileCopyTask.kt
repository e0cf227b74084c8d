package app.util

import com.norsalor.altmessenger.data.entity.MessageFile
import com.norsalor.altmessenger.enums.SentOrReceived
import app.media.preview.SendableMedia
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.Callable

/**
 * Copies each selected media file into an output file chosen by FileUtil.helper for sent media of
 * its type. It builds one MessageFile per copy and returns them in input order. The source name
 * provides the extension and file type. Any IOException stops the batch and propagates out of
 * call, and copies already written stay on disk.
 */
internal class FileCopyTask(private val files: List<SendableMedia>) :
    Callable<ArrayList<MessageFile>> {
    @Throws(IOException::class)
    override fun call(): ArrayList<MessageFile> {
        var messageFile: MessageFile
        val mediaFiles = ArrayList<MessageFile>()
        for (message_file in files) {
            val sourceFile = File(message_file.filePath)
            val name = sourceFile.name
            var ext: String = FileUtil.helper.getFileExtension(name)
            val type = FileUtil.helper.getFileType(ext)
            var outFile = FileUtil.helper.createOutputFile(SentOrReceived.SENT, type, name)
            val fis: FileInputStream
            fis = FileInputStream(sourceFile)
            // Both streams are opened with use, so they close even when read or write throws. Each
            // pass writes only len bytes, so the final partial chunk is not padded.
            fis.use {
                FileOutputStream(outFile).use { fos ->
                    val buf = ByteArray(1024)
                    var len: Int
                    while (true) {
                        len = fis.read(buf)
                        if (len != -1) {
                            fos.write(buf, 0, len)
                        } else {
                            break
                        }
                    }
                    fos.flush()
                }
            }

            // fileName comes from the output file, while originalFileName keeps the source name.
            // sizeInBytes is read after the streams close, so it reflects the finished copy.
            val fileName = outFile.name
            messageFile = MessageFile().apply {
                this.fileName = fileName
                this.fileType = type
                fileDownloaded = 1
                fileLocalPath = outFile.path
                fileDownloadTimeStamp = System.currentTimeMillis()
                fileExtension = ext
                sizeInBytes = outFile.length()
                originalFileName = name
            }

            mediaFiles.add(messageFile)
        }
        return mediaFiles
    }
}
