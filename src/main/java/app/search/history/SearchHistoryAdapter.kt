/*
 * Shows search results as a vertical list of sections, one per SearchState in items, with the row
 * type chosen from each state's filterBy. Contact, chat, message, tag, poll, task and appreciation
 * sections are titled rows, each holding its own nested RecyclerView whose adapter is rebuilt on
 * every bind. Photo, video, link, document and ALL states are flat SectionHolder rows, with the
 * media ones grouped under a header. searchedText is read at bind time and passed to the nested
 * adapters. Every tap goes to the one ViewScrollListener, whether it lands on a nested item, a
 * view-more link or a flat row, and carries a position plus the outer row.
 */
package app.search.history

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.history.adapter.ContactListAdapter
import app.chat.listeners.TagClickSpan
import app.config.UserConfigManager
import app.search.BaseViewHolder
import search.history.SearchState
import app.ui.listener.DraravoActionListener
import app.ui.listener.ItemClickListener
import app.ui.listener.ItemTouchListener
import app.ui.listener.ViewScrollListener
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.IndGroupAdapter
import com.norsalor.altmessenger.ui.dashboard.fragment.chathistory.ChatHistoryAdapter
import com.norsalor.altmessenger.ui.search.FilterBy

/**
 * items is read by reference in getItemCount, getItemViewType and every bind, including the
 * neighbour lookups in SectionHolder, so changes to it need an adapter notification.
 */
class SearchHistoryAdapter(val context: Context,
                           val items : ArrayList<SearchState>,
                           val iconTypeface: Typeface,
                           val listener: ViewScrollListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>()   {

    /**
     * The view type ids only need to differ from each other: RecyclerView passes the id from
     * getItemViewType back to onCreateViewHolder to pick a holder.
     */
    companion object {
        private const val TYPE_ALL = 34
        private const val TYPE_CHAT_HISTORY = 1
        private const val TYPE_CONTACTS = 2
        private const val TYPE_GROUP_CHAT = 3
        private const val TYPE_TAGS = 5
        private const val TYPE_MEDIA = 8
        private const val TYPE_DOCUMENTS = 13
        private const val TYPE_LINKS = 21
    }
    /**
     * Read only at bind time, so a new value reaches only rows bound afterwards. Contact and tag
     * rows assert it is non-null, so it must be set before they bind; chat rows treat null and
     * empty alike.
     */
    var searchedText: String? = null

    override fun getItemCount(): Int {
        return items.size

    }

    override fun getItemViewType(position: Int): Int {
        // This when is used as a value with no else, so it must name every FilterBy value, and a
        // new entry needs a branch here and in getFilterLabel. CHAT and MESSAGE share one holder;
        // POLL, TASK1, TASK2 and APPRECIATION share another; PHOTOS and VIDEOS share TYPE_MEDIA.
        return when(items[position].filterBy) {
            FilterBy.CONTACTS -> TYPE_CONTACTS
            FilterBy.CHAT,
            FilterBy.MESSAGE -> TYPE_CHAT_HISTORY
            FilterBy.TAG -> TYPE_TAGS
            FilterBy.POLL,
            FilterBy.TASK1,
            FilterBy.TASK2,
            FilterBy.APPRECIATION -> TYPE_GROUP_CHAT
            FilterBy.PHOTOS,
            FilterBy.VIDEOS -> TYPE_MEDIA
            FilterBy.LINKS -> TYPE_LINKS
            FilterBy.DOCUMENTS -> TYPE_DOCUMENTS
            FilterBy.ALL -> TYPE_ALL
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because every holder made in onCreateViewHolder extends BaseViewHolder;
        // each holder reads items[position] itself.
        val baseViewHolder = holder as BaseViewHolder
        baseViewHolder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Four types get the nested-list layout, each with its own holder. TYPE_MEDIA, TYPE_LINKS,
        // TYPE_DOCUMENTS and TYPE_ALL fall to else and share SectionHolder with a flat layout. For
        // example, VIDEOS maps to TYPE_MEDIA (8) and lands in SectionHolder.
        return when(viewType) {
            TYPE_CONTACTS -> ContactsHolder(LayoutInflater.from(context).inflate(R.layout.item_search_chat_history_new, parent,false))
            TYPE_CHAT_HISTORY -> ChatHistoryHolder(LayoutInflater.from(context).inflate(R.layout.item_search_chat_history_new, parent,false))
            TYPE_GROUP_CHAT -> GroupHolder(LayoutInflater.from(context).inflate(R.layout.item_search_chat_history_new, parent,false))
            TYPE_TAGS -> TagsHolder(LayoutInflater.from(context).inflate(R.layout.item_search_chat_history_new, parent,false))
            else -> SectionHolder(LayoutInflater.from(context).inflate(R.layout.item_seach_chathistory_all_media, parent,false))
        }
    }

    /**
     * Gives the section title for a filter. CHAT takes its text from UserConfigManager.chatTabName
     * rather than from a string resource, and TASK1 and TASK2 share one label. Like
     * getItemViewType, it must cover every FilterBy value.
     */
    fun getFilterLabel(filterBy: FilterBy) : String {
        return when(filterBy) {
            FilterBy.CONTACTS -> context.getString(R.string.contacts)
            FilterBy.CHAT -> UserConfigManager.chatTabName
            FilterBy.MESSAGE -> context.getString(R.string.messages)
            FilterBy.TAG -> context.getString(R.string.tags)
            FilterBy.APPRECIATION -> context.getString(R.string.text_appreciations)
            FilterBy.POLL -> context.getString(R.string.polls)
            FilterBy.PHOTOS -> context.getString(R.string.photos)
            FilterBy.VIDEOS  -> context.getString(R.string.videos)
            FilterBy.TASK2,
            FilterBy.TASK1 -> context.getString(R.string.tasks)
            FilterBy.DOCUMENTS ->context.getString(R.string.text_documents)
            FilterBy.LINKS -> context.getString(R.string.links)
            FilterBy.ALL -> context.getString(R.string.all)
        }
    }

    /**
     * Row for CHAT and MESSAGE sections: a title, a nested ChatHistoryAdapter over the state's
     * verticalFilters, a view-more link and a bottom divider. It serves as the nested adapter's
     * item listener, so taps inside the list carry both positions.
     */
    inner class ChatHistoryHolder(itemView: View) : BaseViewHolder(itemView), View.OnClickListener, ItemTouchListener {
        private val label: TextView = itemView.findViewById(R.id.tvLabel)
        private val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)
        private val viewMore: TextView = itemView.findViewById(R.id.tvViewMore)
        private val divider: View = itemView.findViewById(R.id.view_divider)

        init {
            viewMore.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // A view-more tap has no nested item, so it passes the outer row as both positions.
            listener.onViewScrolled(view, adapterPosition, adapterPosition)
        }


        override fun onItemClicked(view: View, position: Int) {
            // position is the tapped item's index in the inner list; adapterPosition tells which
            // section it came from.
            listener.onViewScrolled(view, position, adapterPosition)
        }

        override fun onItemLongClicked(view: View, position: Int) {

        }

        override fun bind(position: Int) {
            Logger.log("QWERTY", position.toString())
            val filter = items[position]
            label.text = getFilterLabel(filter.filterBy)
            // INVISIBLE rather than GONE keeps the link's space, so the title row lays out the
            // same whether or not the section is active.
            if(filter.active) {
                viewMore.visibility = View.VISIBLE
            } else {
                viewMore.visibility = View.INVISIBLE
            }

            // verticalFilters must be non-null for CHAT and MESSAGE states, or this throws. A new
            // adapter and layout manager are built on each bind, so nested scroll position is not
            // kept across rebinds.
            val adapter = ChatHistoryAdapter(context, filter.verticalFilters!!, iconTypeface)
            adapter.itemListener = this
            // TextUtils.isEmpty is true for both null and an empty string, so either one turns the
            // nested search mode off.
            adapter.searchActive = !TextUtils.isEmpty(searchedText)
            adapter.searchQuery = searchedText
            val layoutManager = LinearLayoutManager(recyclerView.context)

            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = adapter

            // hide the divider for the last item
            if(adapterPosition == itemCount - 1) {
                // itemCount here is the outer adapter's count, so with 4 sections only row 3 hides
                // its divider. The check uses adapterPosition, which matches the bound position
                // during a normal bind.
                divider.visibility = View.GONE
            } else {
                divider.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Row for POLL, TASK1, TASK2 and APPRECIATION sections, listing filter.messages in a nested
     * IndGroupAdapter. Of its DraravoActionListener callbacks, only onViewClicked forwards to the
     * listener; long clicks, suggestions, range selection and dismissal do nothing.
     */
    inner class GroupHolder(itemView: View) : BaseViewHolder(itemView), View.OnClickListener, DraravoActionListener  {
        private val label: TextView = itemView.findViewById(R.id.tvLabel)
        private val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)
        private val viewMore: TextView = itemView.findViewById(R.id.tvViewMore)
        private val divider: View = itemView.findViewById(R.id.view_divider)

        init {
            viewMore.setOnClickListener(this)
        }

        override fun onViewClicked(view: View, position: Int) {
            listener?.onViewScrolled(view, position, adapterPosition)
        }

        override fun onViewLongClicked(view: View, position: Int) {

        }

        override fun onSuggestionClicked(singlePhoneNumber: String) {

        }

        override fun onSuggestionSelected(tagInfo: TagClickSpan.TagInfo?) {

        }

        override fun onRangeSelected(start: Int, end: Int) {

        }

        override fun onClick(view: View) {
            listener?.onViewScrolled(view, adapterPosition, adapterPosition)
        }

        override fun onItemDismissed(position: Int) {

        }

        override fun bind(position: Int) {
            Logger.log("QWERTY", position.toString())
            val filter = items[position]
            label.text = getFilterLabel(filter.filterBy)

            if(filter.active) {
                viewMore.visibility = View.VISIBLE
            } else {
                viewMore.visibility = View.INVISIBLE
            }

            val adapter = IndGroupAdapter(context, filter.messages, true, this)
            // Unlike the contact and tag rows, this passes searchedText on without a non-null
            // assertion.
            adapter.setFilter(searchedText, 0)

            val layoutManager = LinearLayoutManager(recyclerView.context)

            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = adapter

            // hide the divider for the last item
            if(adapterPosition == itemCount - 1) {
                divider.visibility = View.GONE
            } else {
                divider.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Row for CONTACTS sections, listing filter.contacts in a nested ContactListAdapter. Nested
     * item taps and view-more taps go to the listener along with the section's row.
     */
    inner class ContactsHolder(itemView: View) : BaseViewHolder(itemView), View.OnClickListener, ItemClickListener  {
        private val label: TextView = itemView.findViewById(R.id.tvLabel)
        private val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)
        private val viewMore: TextView = itemView.findViewById(R.id.tvViewMore)
        private val divider: View = itemView.findViewById(R.id.view_divider)

        init {
            viewMore.setOnClickListener(this)
        }


        override fun onItemClicked(view: View, position: Int) {
            listener?.onViewScrolled(view, position, adapterPosition)
        }

        override fun onClick(view: View) {
            listener.onViewScrolled(view, adapterPosition, adapterPosition)
        }


        override fun bind(position: Int) {
            Logger.log("QWERTY", position.toString())
            val filter = items[position]
            label.text = getFilterLabel(filter.filterBy)

            if(filter.active) {
                viewMore.visibility = View.VISIBLE
            } else {
                viewMore.visibility = View.INVISIBLE
            }

            // contacts and searchedText must both be non-null when a CONTACTS row binds, or the !!
            // assertions throw.
            val adapter = ContactListAdapter(context, filter.contacts!!)
            adapter.setSearchedText(searchedText!!)
            adapter.setOnItemClickedListener(this)
            val layoutManager = LinearLayoutManager(recyclerView.context)

            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = adapter

            // hide the divider for the last item
            if(adapterPosition == itemCount - 1) {
                divider.visibility = View.GONE
            } else {
                divider.visibility = View.VISIBLE
            }
        }

    }


    /**
     * Row for TAG sections, listing filter.hashtags in a nested HashtagAdapter; its taps use the
     * same position scheme as the other nested rows.
     */
    inner class TagsHolder(itemView: View) : BaseViewHolder(itemView), View.OnClickListener, ItemClickListener  {
        private val label: TextView = itemView.findViewById(R.id.tvLabel)
        private val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)
        private val viewMore: TextView = itemView.findViewById(R.id.tvViewMore)
        private val divider: View = itemView.findViewById(R.id.view_divider)

        init {
            viewMore.setOnClickListener(this)
        }


        override fun onItemClicked(view: View, position: Int) {
            listener?.onViewScrolled(view, position, adapterPosition)
        }

        override fun onClick(view: View) {
            listener.onViewScrolled(view, adapterPosition, adapterPosition)
        }


        override fun bind(position: Int) {
            Logger.log("QWERTY", position.toString())
            val filter = items[position]
            label.text = getFilterLabel(filter.filterBy)
            if(filter.active) {
                viewMore.visibility = View.VISIBLE
            } else {
                viewMore.visibility = View.INVISIBLE
            }

            // hashtags and searchedText must both be non-null when a TAG row binds.
            val adapter = HashtagAdapter(context, filter.hashtags!!)
            adapter.searchedText = searchedText!!
            adapter.setListener(this)
            val layoutManager = LinearLayoutManager(recyclerView.context)

            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = adapter

            // hide the divider for the last item
            if(adapterPosition == itemCount - 1) {
                divider.visibility = View.GONE
            } else {
                divider.visibility = View.VISIBLE
            }
        }

    }



    /**
     * Flat row for PHOTOS, VIDEOS, LINKS, DOCUMENTS and ALL states: a type label with an icon, an
     * optional media header, and two dividers chosen by comparing this row's group with its
     * neighbours. A tap anywhere on the row passes the row as both positions.
     */
    inner class SectionHolder(itemView: View) : BaseViewHolder(itemView), View.OnClickListener  {
        private val typeLabel = itemView.findViewById<TextView>(R.id.tvType)
        private val label = itemView.findViewById<TextView>(R.id.tvLabel)
        private val divider = itemView.findViewById<View>(R.id.view_divider)
        private val blockDivider = itemView.findViewById<View>(R.id.block_divider)

        init {
            itemView.setOnClickListener(this)
        }


        /**
         * The icon goes on the start side of the label; 0 leaves it without a drawable.
         */
        fun showLabel(typeResourceString: String, imageResing: Int) {
            typeLabel.visibility = View.VISIBLE
            typeLabel.text = typeResourceString
            typeLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(imageResing,0,0,0)
        }

        override fun onClick(view: View) {
            listener.onViewScrolled(view, adapterPosition, adapterPosition)
        }

        override fun bind(position: Int) {
            val context = context
            // Here filterBy names the whole items list, not a single filter.
            val filterBy = items

            // The header shows on a media row at row 0 or wherever isMediaFilter changes from the
            // previous row.
            // The previous row may belong to any holder type. Short-circuit keeps position - 1
            // from being read at row 0. With [SCOPE_ALL_CONTACT, SCOPE_PHOTOS, SCOPE_LINKS],
            // PHOTOS shows the header and LINKS hides it.
            if(isMediaFilter(filterBy[position].filterBy) && (position == 0 || isMediaFilter(filterBy[position - 1].filterBy) != isMediaFilter(filterBy[position].filterBy))) {
                label.visibility = View.VISIBLE
                label.text = context.getString(R.string.media)
            } else {
                label.visibility = View.GONE
            }

            // SCOPE_ALL_CHAT and other unlisted values reach else and show their filter label with
            // no icon.
            when(filterBy[position].filterBy) {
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
                    showLabel(getFilterLabel(filterBy[position].filterBy), 0)
                }
            }

            // show the divider if the next item is in the same group
            if(position < (getItemCount() - 1) && isMediaFilter(filterBy[position + 1].filterBy) == isMediaFilter(filterBy[position].filterBy)) {
                divider.visibility = View.VISIBLE
            } else {
                divider.visibility = View.GONE
            }


            // The block divider marks a switch between the media and non-media groups, so at most
            // one of the two dividers shows, and the last row shows neither. With rows [ALL,
            // PHOTOS, LINKS], ALL gets the block divider, PHOTOS the thin divider and LINKS none.
            if (position < (getItemCount() - 1) && isMediaFilter(filterBy[position + 1].filterBy) != isMediaFilter(filterBy[position].filterBy)) {
                blockDivider.visibility = View.VISIBLE
            } else {
                blockDivider.visibility = View.GONE
            }
        }

        /**
         * LINKS, DOCUMENTS, PHOTOS and VIDEOS count as media. Every other value, including ALL and
         * the nested-list sections, counts as non-media, and that grouping decides the header and
         * both dividers.
         */
        fun isMediaFilter(filterBy: FilterBy) : Boolean {
            return when(filterBy) {
                FilterBy.LINKS,
                FilterBy.DOCUMENTS,
                FilterBy.PHOTOS,
                FilterBy.VIDEOS -> true
                else -> false
            }
        }

    }

}
