/*
 * Shows a horizontal row of filter tabs built from filterList and moves a single selection between
 * them. The index of the active tab is kept in selectedPosition. Label clicks go to the
 * ItemClickListener given through setListener. The listener classes here answer by calling
 * toggleSelection or selectFilter, which update the selected flag of each FilterSelection item and
 * notify the changed rows. bind then redraws each row from its flag. Tab 0 is the fallback:
 * deselecting the active tab selects tab 0 instead.
 */
package app.search.history

import android.content.Context
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.config.UserConfigManager
import app.search.BaseViewHolder
import app.ui.listener.ItemClickListener
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.search.FilterBy
import search.history.FilterSelection

class FilterTabAdapter(
    private val context: Context,
    val filterList: ArrayList<FilterSelection>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * -1 means no tab is selected yet, so the first toggleSelection call just selects the given
     * position without clearing anything.
     */
    var selectedPosition = -1
    private val selectedItems = SparseBooleanArray()
    private var listener: ItemClickListener? = null

    init {
        selectedItems.put(0, true)
    }

    override fun getItemCount(): Int {
        return filterList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BaseViewHolder).bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FilterTabViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false)
        )
    }

    fun setListener(listener: ItemClickListener?) {
        this.listener = listener
    }

    /**
     * Example with tab 2 active: toggleSelection(5) clears 2 and selects 5, while
     * toggleSelection(2) clears 2, resets to -1 and recurses with 0, so tab 0 ends up selected.
     * Toggling tab 0 while it is active clears it and reselects it at once, so tab 0 cannot be
     * left off.
     */
    fun toggleSelection(position: Int) {
        val i = selectedPosition
        if (i == -1) {
            filterList[position].selected = true
            selectedPosition = position
            notifyItemChanged(position)
        } else if (i == position) {
            // Deselecting the current filter falls back to the first one
            filterList[i].selected = false
            // The old row is notified before selectedPosition is reset to -1, so the row that was
            // actually cleared gets redrawn.
            notifyItemChanged(selectedPosition)
            selectedPosition = -1
            toggleSelection(0)
        } else {
            filterList[i].selected = false
            notifyItemChanged(selectedPosition)
            filterList[position].selected = true
            selectedPosition = position
            notifyItemChanged(position)
        }
    }

    /**
     * Scans for the first tab whose filterBy matches and toggles it. If that tab is already
     * active, this deselects it and falls back to tab 0. If no tab matches, nothing changes.
     */
    fun selectFilter(filterBy: FilterBy) {
        val it: Int = filterList.size
        for (i in 0 until it) {
            if (filterList.get(i).filterBy == filterBy) {
                toggleSelection(i)
                return
            }
        }
    }

    inner class FilterTabViewHolder(itemview: View) : BaseViewHolder(itemview), View.OnClickListener {
        val textView: TextView = itemview.findViewById(R.id.tvFilter)

        override fun onClick(view: View) {
            // adapterPosition is read when the click happens, so it reflects where the row sits
            // now rather than where it was first bound.
            listener?.onItemClicked(view, adapterPosition)
        }

        override fun bind(position: Int) {
            // TASK1 and TASK2 share one label, and the CHAT label comes from UserConfigManager
            // instead of a string resource.
            textView.text = when (filterList[position].filterBy) {
                FilterBy.ALL -> context.getString(R.string.all)
                FilterBy.TAG -> context.getString(R.string.tags)
                FilterBy.CHAT -> UserConfigManager.chatTabName
                FilterBy.MESSAGE -> context.getString(R.string.messages)
                FilterBy.CONTACTS -> context.getString(R.string.contacts)
                FilterBy.POLL -> context.getString(R.string.polls)
                FilterBy.TASK1 -> context.getString(R.string.tasks)
                FilterBy.TASK2 -> context.getString(R.string.tasks)
                FilterBy.APPRECIATION -> context.getString(R.string.text_appreciations)
                FilterBy.PHOTOS -> context.getString(R.string.photos)
                FilterBy.VIDEOS -> context.getString(R.string.videos)
                FilterBy.LINKS -> context.getString(R.string.links)
                FilterBy.DOCUMENTS -> context.getString(R.string.text_documents)
            }
            textView.isSelected = filterList[position].selected
            if (filterList[position].selected) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                // Selected tabs other than the first get a trailing cross icon; tab 0 gets none,
                // since toggling it only reselects it.
                if (position != 0) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        context.getDrawable(R.drawable.ic_cross_filter),
                        null
                    )
                } else {
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
            } else {
                textView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
                // Drawables are cleared explicitly because a recycled holder may still carry the
                // cross icon from a row that was selected before.
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
        }

        init {
            // Only the label text view is clickable, not the whole item view.
            textView.setOnClickListener(this)
        }

    }

}
