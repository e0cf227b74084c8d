/*
 * Forwards taps on a nearby-place card to the adapter's action listener through
 * onTagSpanLongPressed, passing the tapped view and the card position. A null listener, or any
 * other type, means the tap does nothing.
 */
package app.draravo.adapter.listener

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.norsalor.altmessenger.R

// type 0: card tapped, type 1: route requested
class NearbyItemClickListener(val type : Int, val holder: DraravoHorizontalAdapter.NearbyPlaceViewHolder) : View.OnClickListener{
    override fun onClick(v: View?) {
        when(type){
            0 -> holder.adapter.actionListener?.onTagSpanLongPressed(
                holder.v.findViewById<ConstraintLayout>(R.id.layoutDraravoNearbyItem),
                holder.adapter.cardPosition, holder.adapterPosition.toString()
            )
            // The direction view's tag is cast to Any?, so a missing tag becomes the text null
            // instead of throwing.
            1 -> holder.adapter.actionListener?.onTagSpanLongPressed(
                holder.v.findViewById<TextView>(R.id.tvDraravoNearbyItemDirection),
                holder.adapter.cardPosition, (holder.v.findViewById<TextView>(R.id.tvDraravoNearbyItemDirection).tag as Any?).toString()
            )
        }
    }
}
