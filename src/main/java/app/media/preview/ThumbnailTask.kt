/*
 * Builds thumbnails for media items that have a file path, as a Callable that can run off the main
 * thread. Each bitmap is written into the item's thumbnail field, and the same list is returned.
 * MediaPreviewAdapter then uses a stored thumbnail before falling back to decoding the file.
 */
package app.media.preview

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.provider.MediaStore
import app.util.AppUtils
import com.norsalor.altmessenger.enums.FileType
import java.util.ArrayList
import java.util.concurrent.Callable

class ThumbnailTask(private val items : ArrayList<SendableMedia>) : Callable<Any> {

    override fun call(): Any {
        for (mediaDetail in items) {
            if (AppUtils.isNotBlank(mediaDetail.filePath)) {
                val filePath = mediaDetail.filePath
                val fileType = mediaDetail.fileType
                var thumb: Bitmap? = null

                // Images and GIFs are decoded in full and then reduced to 400x400. Videos get a
                // frame at full-screen kind. Other file types get no thumbnail.
                when (fileType) {
                    FileType.IMAGE -> thumb =
                        ThumbnailUtils.extractThumbnail(
                            BitmapFactory.decodeFile(filePath), 400, 400)
                    FileType.VIDEO -> thumb = ThumbnailUtils.createVideoThumbnail(filePath,
                        MediaStore.Images.Thumbnails.FULL_SCREEN_KIND)
                    FileType.GIF -> thumb = ThumbnailUtils.extractThumbnail(
                        BitmapFactory.decodeFile(filePath), 400, 400)
                    else -> {
                    }
                }

                // When generation yields null, the item keeps any thumbnail it already had.
                if (thumb != null) {
                    mediaDetail.thumbnail = thumb
                }

            }
        }
        return items
    }
}
