/*
 * Shows SendableMedia items as thumbnails in a RecyclerView and reports taps to the
 * ItemClickListener along with the row's position. Each bind shows or hides a selection frame and
 * picks a thumbnail source for the row.
 */
package app.media.preview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.search.BaseViewHolder
import app.ui.listener.ItemClickListener
import app.util.AppUtils
import com.norsalor.altmessenger.R
import java.io.File

class MediaPreviewAdapter(context: Context, private val mediaList : ArrayList<SendableMedia>,
                        private val listener : ItemClickListener) : RecyclerView.Adapter<MediaPreviewAdapter.MediaViewHolder>() {
    override fun getItemCount(): Int {
        return mediaList.size
    }

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        return MediaViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_media_preview_thumbnail, parent, false))
    }

    inner class MediaViewHolder(itemView: View) : BaseViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                // The position is read at tap time rather than bind time, so it follows any later
                // moves of the row.
                listener.onItemClicked(itemView, adapterPosition)
            }
        }

        override fun bind(pos: Int) {

            val mediaDetail = mediaList[pos]
            val frameLayout = itemView.findViewById<FrameLayout>(R.id.frame)

            // Visibility is set on both branches because holders are recycled, and a frame left
            // visible from an earlier item would otherwise remain.
            when(mediaDetail.selected) {
                true -> frameLayout.visibility = View.VISIBLE
                else -> frameLayout.visibility = View.GONE
            }

            // Sources are tried in order: a uri with a non-blank path, then a cached thumbnail
            // bitmap, then decoding the file at filePath. When neither a usable uri nor a file
            // path is present, the image view is not updated.
            if (mediaDetail.uri != null && AppUtils.isNotBlank(mediaDetail.uri.path))
                AppUtils.loadImageUri(itemView.findViewById(R.id.ivThumb), mediaDetail.uri)
            else if (AppUtils.isNotBlank(mediaDetail.filePath)) {
                if (mediaDetail.thumbnail != null) {
                    itemView.findViewById<ImageView>(R.id.ivThumb).setImageBitmap(mediaDetail.thumbnail)
                } else {
                    val file = File(mediaDetail.filePath)
                    AppUtils.loadImageFileTouch(itemView.findViewById(R.id.ivThumb), file)
                }
            }
        }

    }
}
