/*
 * Handles taps on a wish card. Sending forwards the row position, but only when the bot message
 * reports its file as downloaded. Downloading shows progress, then forwards the file name to the
 * adapter's action listener.
 */
package app.draravo.adapter.listener

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.norsalor.altmessenger.R

// type 0: send the wish, type 1: download its file
class WishDownloadClickListener(val type : Int,val holder : DraravoHorizontalAdapter.WishCardViewHolder) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type){
            0 ->{
                // While isFileDownloaded() is false the tap is ignored, and botMessage!! throws if
                // the adapter has no message.
                if(holder.adapter.botMessage!!.isFileDownloaded()){
                    holder.adapter.actionListener?.onTagSpanLongPressed(
                            holder.v.findViewById<TextView>(R.id.tvDraravoWishSendWish),
                        holder.adapter.cardPosition, holder.adapterPosition.toString()
                    )
                }
            }
            1 ->{
                // The progress bar and icon swap happens before the callback and is not reverted
                // here.
                holder.v.findViewById<ProgressBar>(R.id.progressBarDraravoWish).visibility = View.VISIBLE
                holder.v.findViewById<ImageView>(R.id.ivDraravoWishDownload).visibility = View.GONE
                holder.adapter.actionListener?.onTagSpanLongPressed(
                    holder.v.findViewById<ImageView>(R.id.ivDraravoWishDownload),
                    holder.adapter.cardPosition, holder.adapter.botMessage!!.fileName
                )
            }
        }
    }
}
