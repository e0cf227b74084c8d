package app.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import app.media.preview.SendableMedia
import com.norsalor.altmessenger.data.entity.MessageFile
import com.norsalor.altmessenger.enums.FileType
import com.norsalor.altmessenger.enums.SentOrReceived
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Locale

/**
 * File names, folders, types and imports of the chat's media files. Extensions are kept with their
 * leading dot, e.g. ".jpg". Files live under the external storage folder ".media", one folder per
 * direction (sent/received) and file type.
 */
class FileUtil {

    companion object {

        private const val PROVIDER_AUTHORITY = "com.norsalor.altmessenger.provider"

        private val imageExtensions = listOf(".jpg", ".jpeg", ".png", ".bmp", ".heic", ".webp")
        private val videoExtensions = listOf(".mp4", ".3gp", ".mkv", ".mov", ".avi", ".webm", ".m4v")
        private val audioExtensions = listOf(".mp3", ".wav", ".m4a", ".aac", ".amr", ".ogg", ".opus")
        private val documentExtensions = listOf(".pdf", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".txt", ".csv", ".rtf")

        /** Kotlin callers reach the helper as FileUtil.helper. */
        @JvmStatic
        val helper: Companion
            get() = this

        /** The root folder of the app's media files. */
        @JvmStatic
        val root: String
            get() = Environment.getExternalStorageDirectory().toString() + "/.media"

        /**
         * Returns the extension of a path, name or URL with its dot, in lower case, or "" when it
         * has none. A URL's query and fragment are left out.
         */
        @JvmStatic
        fun getFileExtension(path: String?): String {
            if (path.isNullOrBlank()) return ""
            val name = path.substringBefore('?').substringBefore('#').substringAfterLast('/')
            val dot = name.lastIndexOf('.')
            return if (dot >= 0 && dot < name.length - 1) name.substring(dot).toLowerCase(Locale.US) else ""
        }

        @JvmStatic
        fun getExtension(path: String?): String = getFileExtension(path)

        /** Maps an extension (with or without its dot) to the file type; unknown ones give NONE. */
        @JvmStatic
        fun getFileType(extension: String?): FileType {
            if (extension.isNullOrBlank()) return FileType.NONE
            val ext = (if (extension.startsWith(".")) extension else ".$extension").toLowerCase(Locale.US)
            return when {
                ext == ".gif" -> FileType.GIF
                ext in imageExtensions -> FileType.IMAGE
                ext in videoExtensions -> FileType.VIDEO
                ext in audioExtensions -> FileType.AUDIO
                ext in documentExtensions -> FileType.DOC
                else -> FileType.NONE
            }
        }

        /** A new unique file name for the type, e.g. ALT-IMAGE-1600000000000.jpg. */
        @JvmStatic
        fun buildFileName(fileType: FileType?, extension: String?): String {
            val ext = if (extension.isNullOrBlank() || extension.startsWith(".")) extension ?: "" else ".$extension"
            return "ALT-" + (fileType ?: FileType.NONE).name + "-" + System.currentTimeMillis() + ext
        }

        @JvmStatic
        fun newFileName(fileType: FileType?, extension: String?): String = buildFileName(fileType, extension)

        /** The folder of the files of one direction and type; it is not created here. */
        @JvmStatic
        fun buildFolderPath(sentOrReceived: SentOrReceived?, fileType: FileType?): String {
            val direction = (sentOrReceived ?: SentOrReceived.SENT).name.toLowerCase(Locale.US)
            val type = (fileType ?: FileType.NONE).name.toLowerCase(Locale.US)
            return root + File.separator + direction + File.separator + type
        }

        @JvmStatic
        fun getFolderPath(sentOrReceived: SentOrReceived?, fileType: FileType?): String =
            buildFolderPath(sentOrReceived, fileType)

        /**
         * A new file in the folder of the direction and type, named after the original name (its
         * last path part). An existing name gets a " (n)" suffix before the extension.
         */
        @JvmStatic
        fun createOutputFile(sentOrReceived: SentOrReceived?, fileType: FileType?, originalFileName: String?): File {
            val folderPath = buildFolderPath(sentOrReceived, fileType)
            AppUtils.ensureDirectory(folderPath)
            AppUtils.createNoMediaFile(folderPath)
            val name = if (originalFileName.isNullOrBlank()) "" else File(originalFileName).name
            if (name.isBlank()) {
                return File(folderPath, buildFileName(fileType, ""))
            }
            var file = File(folderPath, name)
            val ext = getFileExtension(name)
            val base = if (ext.isEmpty()) name else name.substring(0, name.length - ext.length)
            var i = 1
            while (file.exists()) {
                file = File(folderPath, "$base ($i)$ext")
                i++
            }
            return file
        }

        /** Returns true when the file is larger than maxSizeMb megabytes. */
        @JvmStatic
        fun isTooLarge(path: String?, maxSizeMb: Int): Boolean {
            if (path.isNullOrBlank()) return false
            return File(path).length() > maxSizeMb.toLong() * 1024L * 1024L
        }

        @JvmStatic
        fun isFileSizeExceeded(path: String?, maxSizeMb: Int): Boolean = isTooLarge(path, maxSizeMb)

        /** Returns true when the file is marked downloaded and is on disk. */
        @JvmStatic
        fun isFileAvailable(isDownloaded: Boolean, path: String?): Boolean {
            return isDownloaded && !path.isNullOrBlank() && File(path).exists()
        }

        /** The MIME type of a Uri from the content resolver, else from its extension, else "". */
        @JvmStatic
        fun getMimeType(context: Context, uri: Uri): String {
            val type = if ("content".equals(uri.scheme, ignoreCase = true)) context.contentResolver.getType(uri) else null
            if (type != null) return type
            val ext = getFileExtension(uri.toString()).removePrefix(".")
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: ""
        }

        /**
         * A small JPEG thumbnail of an image or video file, Base64 encoded without line breaks; ""
         * for other types or when no thumbnail can be made.
         */
        @JvmStatic
        fun encodeThumbnailBase64(path: String?, fileType: FileType?): String {
            if (path.isNullOrBlank()) return ""
            val bitmap: Bitmap? = when (fileType) {
                FileType.IMAGE, FileType.GIF -> {
                    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                    BitmapFactory.decodeFile(path, bounds)
                    var sample = 1
                    while (bounds.outWidth / (sample * 2) >= 96 && bounds.outHeight / (sample * 2) >= 96) {
                        sample *= 2
                    }
                    BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
                }
                FileType.VIDEO -> ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND)
                else -> null
            }
            if (bitmap == null) return ""
            val thumb = ThumbnailUtils.extractThumbnail(bitmap, 96, 96)
            val out = ByteArrayOutputStream()
            thumb.compress(Bitmap.CompressFormat.JPEG, 60, out)
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
        }

        /** Builds a downloaded MessageFile for a file on disk; null when it is missing or of no known type. */
        @JvmStatic
        fun importFile(path: String?): MessageFile? {
            if (path.isNullOrBlank()) return null
            val file = File(path)
            if (!file.exists()) return null
            val ext = getFileExtension(file.name)
            val type = getFileType(ext)
            if (type == FileType.NONE) return null
            return MessageFile().apply {
                fileName = file.name
                fileType = type
                fileDownloaded = 1
                fileLocalPath = file.path
                fileDownloadTimeStamp = System.currentTimeMillis()
                fileExtension = ext
                sizeInBytes = file.length()
                originalFileName = file.name
            }
        }

        /**
         * Copies a Uri's content into the SENT folder of its type and builds its MessageFile; null
         * when the content cannot be read. The given type and extension are used when the Uri's
         * own name has none.
         */
        @JvmStatic
        fun importUri(context: Context, uri: Uri, fileType: FileType?, extension: String?): MessageFile? {
            val metaData = UriFileCopyTask(uri, context).call()
            val copiedPath = metaData.path
            if (!metaData.success || copiedPath == null) return null
            val source = File(copiedPath)
            val ext = if (AppUtils.isNotBlank(metaData.extension)) metaData.extension!! else extension ?: ""
            val type = if (metaData.fileType != FileType.NONE) metaData.fileType else fileType ?: FileType.NONE
            val name = metaData.name ?: source.name
            val outFile = createOutputFile(SentOrReceived.SENT, type, if (name.endsWith(ext)) name else name + ext)
            source.copyTo(outFile, overwrite = true)
            if (metaData.deleteAfterSend) source.delete()
            return MessageFile().apply {
                this.fileName = outFile.name
                this.fileType = type
                fileDownloaded = 1
                fileLocalPath = outFile.path
                fileDownloadTimeStamp = System.currentTimeMillis()
                fileExtension = ext
                sizeInBytes = outFile.length()
                originalFileName = name
            }
        }

        /** A sendable item for an image Uri of the given MIME type; null when the type is not supported. */
        @JvmStatic
        fun createAttachment(context: Context, uri: Uri, mimeType: String?): SendableMedia? {
            val subtype = mimeType?.substringAfter('/', "")
            val ext = if (!subtype.isNullOrBlank()) ".$subtype" else "." + getMimeType(context, uri).substringAfter('/', "")
            val type = getFileType(ext)
            if (type == FileType.NONE) return null
            return SendableMedia(uri, ext, type).apply { isUri = true }
        }

        /** Opens a file in another app that views its MIME type. */
        @JvmStatic
        fun openFile(context: Context, path: String?, extension: String?) {
            if (path.isNullOrBlank()) return
            val ext = (extension ?: getFileExtension(path)).removePrefix(".")
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.US)) ?: "*/*"
            val uri = FileProvider.getUriForFile(context, PROVIDER_AUTHORITY, File(path))
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uri, mimeType)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                AppUtils.showToast(context, "No app found to open this file")
            }
        }

        @JvmStatic
        fun openFile(context: Context, fileType: FileType?, file: File) {
            openFile(context, file.path, getFileExtension(file.name))
        }

        @JvmStatic
        fun openFileInApp(context: Context, fileType: FileType?, file: File) {
            openFile(context, fileType, file)
        }
    }
}
