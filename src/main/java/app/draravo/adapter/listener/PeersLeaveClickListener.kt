/*
 * Forwards taps on a peer's call or message icon to the adapter's action listener, passing the
 * icon, the card position and a detail string.
 */
package app.draravo.adapter.listener

import android.view.View
import android.widget.ImageView
import com.norsalor.altmessenger.R

// type 0: call the peer, type 1: message the peer
class PeersLeaveClickListener(val type : Int, val holder : DraravoHorizontalAdapter.LeavePeersViewHolder) : View.OnClickListener{
    override fun onClick(v: View?) {
        when(type) {
            0 -> holder.adapter.actionListener?.onTagSpanLongPressed(
                    holder.v.findViewById<ImageView>(R.id.ivDraravoLeavePeersCall),holder.adapter.cardPosition,
                    holder.phoneNumber
            )


            // The message action sends no phone number; only the icon passed differs from the call
            // case.
            1 -> holder.adapter.actionListener?.onTagSpanLongPressed(
                    holder.v.findViewById<ImageView>(R.id.ivDraravoLeavePeersMessage),holder.adapter.cardPosition,""
            )
        }
    }
}
