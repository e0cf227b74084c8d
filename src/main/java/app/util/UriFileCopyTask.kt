/*
 * Resolves a Uri into a UriMetaData holding name, size, extension, type and where the content now
 * lives. A file-scheme Uri that points at an existing file is described in place and returned at
 * once. Otherwise the content resolver supplies the display name and size, the MIME type fills in
 * a missing extension, and the stream is copied under external storage /.media/share. Problems in
 * the copy stage are reported through flags on the returned metadata rather than thrown.
 */
package app.util

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.OpenableColumns
import com.norsalor.altmessenger.enums.FileType
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.Callable

internal class UriFileCopyTask(private val uri: Uri, private val context: Context) :
    Callable<UriMetaData> {
    override fun call(): UriMetaData {


        Logger.d("FileUtil", "copyInputStreamToFileObseravble()")

        var metaData = UriMetaData(uri)

        // Only a file scheme with a non-blank path takes this shortcut. A file that does not exist
        // falls through to the resolver path. success is set here without copying, and
        // deleteAfterSend is never set on this path.
        if ("file".equals(uri.scheme!!, ignoreCase = true) && uri.path?.isBlank() == false) {
            val f = File(uri.path!!)
            if (f.exists()) {
                metaData.path = f.absolutePath
                metaData.name = f.name
                metaData.sizeInBytes = f.length()
                metaData.extension = FileUtil.helper.getFileExtension(metaData.path!!)
                metaData.fileType = FileUtil.helper.getFileType(metaData.extension!!)
                metaData.success = true
                return metaData
            }
        }

        // A null or empty cursor leaves name and size unset by this block, and the later checks
        // then decide the outcome.
        context.contentResolver?.query(uri, null, null, null, null, null)
            ?.use { cursor ->

                if (cursor.moveToFirst()) {

                    var fileName: String? = null
                    // DISPLAY_NAME is read only for content Uris. A missing column or any other
                    // failure is swallowed and leaves fileName null.
                    if (uri.scheme == "content") {
                        try {
                            if (cursor.moveToFirst())
                                fileName =
                                    cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // The fallback takes the last path segment, so /storage/a/report.pdf gives
                    // report.pdf. A path with no slash is used whole.
                    if (fileName == null) {
                        fileName = uri.path
                        uri.path?.let {
                            val cut = it.lastIndexOf('/')
                            fileName = if (cut != -1) it.substring(cut + 1) else it
                        }
                    }

                    // When even the path is null, a name of ALT- plus the current millis is
                    // generated. It has no extension, so the MIME check below decides the
                    // extension.
                    metaData.name = fileName ?: "ALT-" + System.currentTimeMillis()

                    val index = cursor.getColumnIndex(OpenableColumns.SIZE)
                    // A null SIZE value becomes 0, and a size of 0 later makes the method return
                    // without copying.
                    val size = if (cursor.isNull(index)) "0" else cursor.getString(index)
                    metaData.sizeInBytes = size.toLong()
                    Logger.d("FileUtil", "Size: ${metaData.sizeInBytes}")



                }

            }
        var ext = if (AppUtils.isNotBlank(metaData.name))
            (FileUtil.helper.getFileExtension(metaData.name!!)) else ""
        /**
         * mime type check
         */
        if (AppUtils.isBlank(ext)) {
            var mimeType = FileUtil.helper.getMimeType(context, uri)
            Logger.d("FileUtil", "mineType: $mimeType")

            // The extension is derived from the MIME subtype when the name gives none. For
            // example, application/msword gives .doc and image/png gives .png, and the
            // listed Office subtypes map to their usual extensions.
            if (mimeType.contains("/")) {
                var mimeArr = mimeType.split("/")
                if (mimeArr.size > 1) {
                    ext = when (mimeArr[1]) {
                        "vnd.openxmlformats-officedocument.presentationml.presentation" -> ".pptx"
                        "msword" -> ".doc"
                        "vnd.openxmlformats-officedocument.wordprocessingml.document" -> ".docx"
                        "vnd.ms-excel" -> ".xls"
                        "vnd.ms-powerpoint" -> ".ppt"
                        "vnd.openxmlformats-officedocument.spreadsheetml.sheet" -> ".xlsx"
                        else -> if (!mimeArr[1].startsWith(".")) ".${mimeArr[1]}" else mimeArr[1]
                    }
                }
            }

        }

        metaData.extension = ext
        metaData.fileType = FileUtil.helper.getFileType(metaData.extension!!)
        Logger.d("FileUtil", "$metaData")
        try {
            // An unknown type or a size that is not positive returns early with success unset, so
            // content whose provider reports no size is never copied.
            if (metaData.fileType == FileType.NONE || metaData.sizeInBytes <= 0) {
                Logger.d("FileUtil", " Filetype is NONE or size is <= 0")
                return metaData
            }
            val inputStream: InputStream? = context.contentResolver?.openInputStream(uri)
            if (inputStream != null) {
                Logger.d("FileUtil", "copyInputStreamToFileObseravble(): inputstream not == null")
                // Only the final segment of the name is kept, and a blank name becomes temp_ plus
                // the millis plus the extension. The extension is appended when the name lacks it,
                // so the name image with extension .png becomes image.png.
                var fileName: String? = metaData.name?.let { File(it).name }
                fileName = if (!fileName.isNullOrBlank()) fileName
                else "temp_" + System.currentTimeMillis() + metaData.extension
                if (!fileName!!.endsWith(metaData.extension!!))
                    fileName += metaData.extension

                val sdcard =
                    Environment.getExternalStorageDirectory().toString() + "/.media/share"
                AppUtils.ensureDirectory(sdcard)
                AppUtils.createNoMediaFile(sdcard)
                val file = File(sdcard + File.separator + fileName)
                // Comparing canonical parents rejects any name that would resolve outside the
                // share folder, such as one containing ../. The stream is closed before throwing,
                // and the catch below turns the IOException into readUriFailed.
                if (file.canonicalFile.parentFile != File(sdcard).canonicalFile) {
                    inputStream.close()
                    throw IOException("Invalid file name: $fileName")
                }
                inputStream.use {
                FileOutputStream(file).use { fos ->
                val buf = ByteArray(4096)
                var len: Int

                while (true) {
                    len = inputStream.read(buf)
                    if (len != -1) {
                        fos.write(buf, 0, len)
                    } else {
                        break
                    }
                }
                fos.flush()
                }
                }
                Logger.d("FileUtil", "copyInputStreamToFile() closed")

                metaData.path = file.absolutePath
                // deleteAfterSend is set only for this copied file, never for the in-place
                // file-scheme result.
                metaData.deleteAfterSend = true
                metaData.success = true
            } else {
                Logger.d("FileUtil", "copyInputStreamToFileObseravble(): inputstream is null")
                // A null stream gets its own flag, separate from exceptions, and success stays
                // unset.
                metaData.inputStreamNull = true
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            // Any exception in this stage, including the invalid-name IOException, is reported
            // through readUriFailed instead of propagating. A partly written file may remain.
            metaData.readUriFailed = true
        }

        return metaData
    }
}
