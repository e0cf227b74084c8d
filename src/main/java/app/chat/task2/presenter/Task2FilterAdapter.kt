/*
 * Gives the filter spinner one layout for both the closed view and the drop-down rows, filling it
 * with each entry's displayText.
 */
package app.chat.task2.presenter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.norsalor.altmessenger.R

class Task2FilterAdapter(context: Context, list: ArrayList<Task2FilterSpinnerData>) :
    ArrayAdapter<Task2FilterSpinnerData>(context, 0, list) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getItemView(position, convertView, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getItemView(position, convertView, parent)
    }

    /**
     * Reuses convertView when the spinner passes one back and inflates a new row only when it is
     * null.
     */
    fun getItemView(position: Int, convertView: View?, parent: ViewGroup): View {
        var itemView = convertView
        if (itemView == null) {
            itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_task2_filter_spinner, parent, false)
        }

        val item = getItem(position)
        val tvDate: TextView = itemView!!.findViewById(R.id.tvDate)
        // A null item leaves the text null, so the row shows as empty.
        tvDate.text = item?.displayText

        return itemView
    }
}
