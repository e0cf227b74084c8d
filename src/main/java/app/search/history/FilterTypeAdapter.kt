/*
 * Shows a list of search filter types as rows, each a text label with a start icon chosen by its
 * FilterBy value, and reports taps to the supplied ItemClickListener. RecyclerView sizes the list
 * from filters, inflates each FilterTypeHolder from item_search_type, and calls bind with a
 * position; bind reads filters again to pick the text and icon.
 */
package app.search.history

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.search.BaseViewHolder
import app.ui.listener.ItemClickListener
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.search.FilterBy
import java.util.ArrayList

/**
 * filters is held by reference and read at every count and bind, so a caller that changes it must
 * notify the adapter before the rows update.
 */
class FilterTypeAdapter(val context: Context,
                        val filters : ArrayList<FilterBy>,
                        val listener: ItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return filters.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast always succeeds because onCreateViewHolder only creates FilterTypeHolder, which
        // extends BaseViewHolder.
        val baseViewHolder = holder as BaseViewHolder
        baseViewHolder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FilterTypeHolder(LayoutInflater.from(context).inflate(R.layout.item_search_type, parent,false))
    }


    inner class FilterTypeHolder(itemView: View) : BaseViewHolder(itemView), View.OnClickListener  {
        private val label = itemView.findViewById<TextView>(R.id.tvType)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // adapterPosition is read at tap time, so it follows later inserts and removals;
            // during a pending update RecyclerView can report NO_POSITION (-1) here.
            listener.onItemClicked(view, adapterPosition)
        }

        override fun bind(position: Int) {
            Logger.log("ASDF", filters[position].toString())
            // TASK1 and TASK2 share the tasks label and icon. Values with no branch, such as
            // CONTACTS, CHAT, MESSAGE and ALL, reach else and show the literal text UNKNOWN with
            // no icon.
            when (filters[position]) {
                FilterBy.APPRECIATION -> {
                    showLabel(context.getString(R.string.text_appreciations), R.drawable.ic_recent_search_appreciation)
                }
                FilterBy.POLL -> {
                    showLabel(context.getString(R.string.polls), R.drawable.ic_recent_search_poll)
                }
                FilterBy.TASK1,
                FilterBy.TASK2 -> {
                    showLabel(context.getString(R.string.tasks), R.drawable.ic_recent_search_task)
                }
                FilterBy.TAG -> {
                    showLabel(context.getString(R.string.tags), R.drawable.ic_recent_seach_tags)
                }
                FilterBy.PHOTOS -> {
                    showLabel(context.getString(R.string.photos), R.drawable.ic_recent_search_photos)
                }
                FilterBy.VIDEOS -> {
                    showLabel(context.getString(R.string.videos), R.drawable.ic_recent_search_video)
                }
                FilterBy.LINKS -> {
                    showLabel(context.getString(R.string.text_links), R.drawable.ic_recent_search_links)
                }
                FilterBy.DOCUMENTS -> {
                    showLabel(context.getString(R.string.text_documents), R.drawable.ic_recent_search_documents)
                }
                else -> {
                    showLabel("UNKNOWN", 0)
                }
            }
        }

        fun showLabel(typeResourceString: String, imageResing: Int) {
            // The label is made visible on each bind, whatever its initial state in the layout.
            // The icon goes on the start side, and 0 leaves it without a drawable.
            label.visibility = View.VISIBLE
            label.text = typeResourceString
            label.setCompoundDrawablesRelativeWithIntrinsicBounds(imageResing,0,0,0)
        }

    }
}
