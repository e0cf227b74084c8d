/*
 * Lists the items of one opened category, each with a label, an optional time text and a checkbox.
 * When a checkbox changes, the item's `status` is written and the change is reported with the
 * category id, item id, section index and row position. Each opening of a category builds a new
 * instance.
 */
package app.draravo.adapter.listener

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import app.chat.draravo.listeners.NotifToggleListener
import app.search.BaseViewHolder
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.response.DraravoNotifMngrCategoryItem

class DraravoNotifMngrItemAdapter(
    val itemsList: ArrayList<DraravoNotifMngrCategoryItem>?,
    val listener: NotifToggleListener,
    val categoryId: Int,
    val sectionIndex: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        // A null list gives zero rows, so bind and its !! are never reached for it.
        return itemsList?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as BaseViewHolder
        vh.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(
                R.layout.draravo_notif_mngr_section_item,
                parent,
                false
            )
        return ItemViewHolder(view)
    }

    /**
     * Detaches the checkbox listener when a row is recycled, so it cannot fire for the item it was
     * last bound to.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val vh = holder as ItemViewHolder
        vh.view.findViewById<AppCompatCheckBox>(R.id.cbDraravoNMSItemTime)
            .setOnCheckedChangeListener(null)
    }

    inner class ItemViewHolder(val view: View) : BaseViewHolder(view) {

        lateinit var item: DraravoNotifMngrCategoryItem

        override fun bind(position: Int) {
            // Cleared before `isChecked` is set below, so restoring the stored state does not
            // count as a user change and call setNotifSettings.
            view.findViewById<AppCompatCheckBox>(R.id.cbDraravoNMSItemTime).setOnCheckedChangeListener(null)
            item = itemsList!![position]

            view.findViewById<TextView>(R.id.tvDraravoNMSItemName).text = item.label

            // With no time text the view is GONE and takes no space, for example on a row reused
            // from an item that had a time.
            if (item.timeIterval != null) {
                view.findViewById<TextView>(R.id.tvDraravoNMSItemTime).text = item.timeIterval
                view.findViewById<TextView>(R.id.tvDraravoNMSItemTime).visibility = View.VISIBLE
            } else {
                view.findViewById<TextView>(R.id.tvDraravoNMSItemTime).visibility = View.GONE
            }

            // A status above 0 shows checked. A status of 0 or below shows unchecked.
            view.findViewById<AppCompatCheckBox>(R.id.cbDraravoNMSItemTime)
                .isChecked = item.status > 0
            view.findViewById<AppCompatCheckBox>(R.id.cbDraravoNMSItemTime)
                .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        item.status = if (isChecked) 1 else 0
                        // `position` is the one captured at bind time, together with the
                        // sectionIndex given when this adapter was built.
                        listener.setNotifSettings(
                            if (isChecked) 1 else 0,
                            categoryId,
                            item.id,
                            sectionIndex,
                            position
                        )
                    }
                })
        }

    }
}
