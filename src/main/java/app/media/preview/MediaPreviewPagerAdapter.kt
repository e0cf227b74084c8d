/*
 * Supplies ViewPager pages that preview SendableMedia items. Each page is inflated from one layout
 * and set up by the item's file type ordinal: as a zoomable image, as a video or GIF thumbnail
 * with a play button, or as a blank page. instantiateItem adds the inflated view to the container
 * and returns that same view as the page key, which isViewFromObject compares and destroyItem
 * removes. Every page is rebuilt on each data change.
 */
package app.media.preview

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.viewpager.widget.PagerAdapter
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.enums.FileType
import com.norsalor.altmessenger.widgit.TouchImageView
import app.util.AppUtils
import app.util.FileUtil
import java.io.File

class MediaPreviewPagerAdapter(
    val context: Context,
    val items: ArrayList<SendableMedia>
) : PagerAdapter() {

    /**
     * obj is the view returned by instantiateItem, so it can be removed directly.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val view = LayoutInflater.from(context).inflate(
            R.layout.item_media_preview, container, false
        )

        // position stays below items.size, because getCount reports that size.
        val media = items[position]

        // File type ordinal 1 is shown as an image, 2 and 3 as a video or GIF
        when (media.fileType?.ordinal) {

            1 -> {

                view.findViewById<RelativeLayout>(R.id.layoutVideoOrGif).visibility = View.GONE
                view.findViewById<TouchImageView>(R.id.touchImageView).visibility = View.VISIBLE
                view.findViewById<TouchImageView>(R.id.touchImageView).apply {
                    // Allows zooming up to four times.
                    maxZoom = 4f
                }

                // A uri with a non-blank path is preferred over filePath. With neither, the image
                // view stays visible but empty.
                if (media.uri != null && AppUtils.isNotBlank(media.uri.path)) {
                    AppUtils.loadImageUri(view.findViewById(R.id.touchImageView), media.uri)
                } else if (AppUtils.isNotBlank(media.filePath)) {
                    AppUtils.loadImageFileTouch(
                        view.findViewById(R.id.touchImageView), File(media.filePath)
                    )
                }

                container.addView(view)
                return view
            }

            2, 3 -> {

                view.findViewById<TouchImageView>(R.id.touchImageView).visibility = View.GONE
                view.findViewById<RelativeLayout>(R.id.layoutVideoOrGif).visibility = View.VISIBLE

                when {
                    // Thumbnails are chosen in this order: a ready bitmap, then the uri, then the
                    // file path. With none of these, the thumbnail view is left unset.
                    media.thumbnail != null -> {
                        view.findViewById<ImageView>(R.id.ivVideoOrGifThumb).setImageBitmap(media.thumbnail)
                    }
                    media.uri != null && AppUtils.isNotBlank(media.uri.path) -> {
                        AppUtils.loadImageUri(
                            view.findViewById(R.id.ivVideoOrGifThumb),
                            media.uri
                        )
                    }
                    AppUtils.isNotBlank(media.filePath) -> {
                        AppUtils.loadImageFileTouch(
                            view.findViewById(R.id.ivVideoOrGifThumb), File(media.filePath)
                        )
                    }
                }

                // Only FileType.GIF shows the GIF play icon; the other type reaching this branch
                // shows the video icon.
                when (media.fileType) {
                    FileType.GIF -> {
                        view.findViewById<ImageView>(R.id.ivPlayVideo).visibility = View.GONE
                        view.findViewById<ImageView>(R.id.ivPlayGif).visibility = View.VISIBLE
                    }
                    else -> {
                        view.findViewById<ImageView>(R.id.ivPlayGif).visibility = View.GONE
                        view.findViewById<ImageView>(R.id.ivPlayVideo).visibility = View.VISIBLE
                    }
                }

                view.findViewById<FrameLayout>(R.id.framePlay).setOnClickListener(object :
                    View.OnClickListener {

                    override fun onClick(v: View?) {

                        // For playback, the file path is checked before the uri, the reverse of
                        // the thumbnail order, so an item with both opens through FileUtil.
                        if (AppUtils.isNotBlank(media.filePath)) {
                            FileUtil.openFileInApp(
                                context, media.fileType, File(media.filePath)
                            )
                        } else if (media.uri != null) {

                            val mimeType = when (media.fileType.ordinal) {
                                1, 3 -> "image/*"
                                2 -> "video/*"
                                5 -> "audio/*"
                                else -> "*/*"
                            }

                            val intent = Intent()
                            intent.action = Intent.ACTION_VIEW
                            intent.setDataAndType(media.uri, mimeType)
                            // Lets the receiving app read the content uri through this intent.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            context.startActivity(intent)
                        }
                    }
                })

                container.addView(view)
                return view
            }

            else -> {}
        }

        // This is reached for a null fileType or any ordinal other than 1, 2 or 3. Both layouts
        // are hidden, but a blank page is still added, so each position keeps a page.
        view.findViewById<TouchImageView>(R.id.touchImageView).visibility = View.GONE
        view.findViewById<RelativeLayout>(R.id.layoutVideoOrGif).visibility = View.GONE

        container.addView(view)
        return view
    }

    /**
     * Pages are keyed by their own view, matching what instantiateItem returns.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getItemPosition(obj: Any): Int {
        // POSITION_NONE makes the ViewPager destroy and re-create every page on
        // notifyDataSetChanged, instead of keeping pages by position.
        return PagerAdapter.POSITION_NONE
    }

}
