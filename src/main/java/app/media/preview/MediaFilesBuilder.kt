/*
 * Converts each SendableMedia into a MessageFile by importing it from its uri or its file path. It
 * copies caption, body, compression and camera flags onto the result and returns the files in
 * input order. Items with neither source are dropped, so the result can be shorter than the input
 * and positions may not line up.
 */
package app.media.preview

import app.util.AppUtils
import app.util.FileUtil
import com.norsalor.altmessenger.data.entity.MessageFile
import java.util.concurrent.Callable

/**
 * Creates a [Callable] for processing media or videos and convert them into [MessageFile]s
 */
class MediaFilesBuilder<V>(
    val owner: MediaPresenter,
    val mediaItems: ArrayList<SendableMedia>
) : Callable<Any> {

    override fun call(): ArrayList<MessageFile> {

        val files = ArrayList<MessageFile>()
        var messageFile: MessageFile

        for (media in mediaItems) {

            // A uri with a non-blank path takes priority over filePath. A null import result
            // throws instead of being skipped.
            messageFile = when (media.uri != null && AppUtils.isNotBlank(media.uri.path)) {

                true -> FileUtil.importUri(
                    owner.context,
                    media.uri,
                    media.fileType,
                    media.extension
                )!!.apply {
                    caption = media.caption
                    body = media.body
                }

                else -> when (AppUtils.isNotBlank(media.filePath)) {

                    true -> FileUtil.importFile(
                        media.filePath
                    )!!.apply {
                        caption = media.caption
                        body = media.body
                    }

                    else -> null // No uri or path
                }
            } ?: continue

            // These flags are set after either import, overwriting any value the import produced.
            messageFile.isCompressed = media.compressed
            messageFile.clickedByInAppCamera = media.clickedByCamera
            files.add(messageFile)
        }

        return files
    }
}
