/*
 * Binds RadioButtonBottomSheet items into rows that show each label and forwards a tapped row's
 * position to OptionListener. The sheet implements that listener to update selection. Binding sets
 * only the text and click handler; the selected flag is not rendered here.
 */
package app.ui.radiobutton

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.search.BaseViewHolder
import com.norsalor.altmessenger.R

class RadioOptionAdapter(val items: ArrayList<RadioButtonBottomSheet.Item>, val listener: OptionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates ItemHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BaseViewHolder).bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.zippi_radio_btn_bottom_sheet_item, parent, false))
    }

    private inner class ItemHolder(view: View) : BaseViewHolder(view) {
        override fun bind(position: Int) {
            val item = items[position]

            itemView.findViewById<TextView>(R.id.tvRadioBtnBtmSheetItem).apply {
                text = item.label
                // The position captured at bind time is what onOptionSelected uses to index
                // itemsList.
                setOnClickListener {
                    listener.onOptionSelected(position)
                }
            }
        }
    }

    interface OptionListener {
        fun onOptionSelected(position: Int)
    }
}
