/*
 * Handles taps in a stocks row: type 0 opens the URL stored as a view tag, and type 1 toggles the
 * row's expanded state.
 */
package app.draravo.adapter.listener

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.AppUtils
import com.norsalor.altmessenger.R

class StocksClickListener(private val type : Int, val holder : DraravoTableAdapter.StocksViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(type) {
            0 -> {
                val url = holder.itemView.findViewById<ConstraintLayout>(R.id.layoutDraravoStocks).getTag(R.string.draravo_stocks_clickable_url).toString()

                // The intent is built only when the text is non-empty and AppUtils.isValidUrl
                // accepts it; otherwise the tap does nothing.
                if(!TextUtils.isEmpty(url) && AppUtils.isValidUrl(url)) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    // NEW_TASK lets the intent start an activity from a non-Activity context;
                    // starting it is left to the adapter's listener.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    holder.adapter.listener.openUrlIntent(intent)
                }
            }
            1 -> holder.adapter.toggleExpanded(holder.itemView.findViewById<TextView>(R.id.tvDraravoStocksViewMoreOrLess))
        }
    }
}
