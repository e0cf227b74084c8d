/*
 * Lists a message's delivered and read receipts as runs of same-type items. A run's first row
 * carries a header with that type's total, and placeholder rows stand in for runs with no entries.
 * Timestamps are shown as "today", "yesterday" or a day-and-month date. The "today" and
 * "yesterday" days are fixed when the adapter is built. Items must arrive grouped by type, because
 * headers, dividers and "view more" all come from comparing neighbours. Row and "view more" clicks
 * go to listener with the adapter position, and addItems appends further pages.
 */
package app.chat.messageinfo

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.connection.ConnectionManager
import app.search.BaseViewHolder
import app.ui.listener.ItemClickListener
import app.util.AppUtils
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.enums.ChatType
import com.norsalor.altmessenger.ui.chat.messageinfo.MessageInfoTypeEnum
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * items is the caller's list and addItems appends to it in place. readCount and deliveredCount are
 * fixed totals used in headers and in the view-more threshold.
 */
class MessageInfoAdapter(
    private val context: Context,
    private val items: ArrayList<MessageInfoItem>,
    private val iconTypeface: Typeface,
    private val readCount: Int,
    private val deliveredCount: Int,
    private val showViewMore: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The pattern is day-only, so parsing a formatted value yields midnight of that day and dates
     * can be compared by calendar day.
     */
    private val dateFormat: SimpleDateFormat =
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    /**
     * When configExpiryValid is true, the current time is shifted by configExpiryMillis before
     * taking the day. Both "today" and "yesterday" are computed once, so they do not roll over
     * while the adapter lives.
     */
    private val today: String = dateFormat.format(Date(
        if (ConnectionManager.configExpiryValid)
            System.currentTimeMillis() + ConnectionManager.configExpiryMillis
        else
            System.currentTimeMillis()
    ))
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, exactly one day before the "today" instant.
     */
    private val yesterday: String = dateFormat.format(Date(
        if (ConnectionManager.configExpiryValid)
            System.currentTimeMillis() + ConnectionManager.configExpiryMillis - 24 * 60 * 60 * 1000
        else
            System.currentTimeMillis() - 24 * 60 * 60 * 1000
    ))
    /**
     * Parsed back to Date so formatTimestamp can test equality with compareTo against midnight of
     * each day.
     */
    private val todayDate: Date = dateFormat.parse(today)!!
    private val yesterdayDate: Date = dateFormat.parse(yesterday)!!
    private val todayPrefix: String = context.getString(R.string.mi_text_today_at)
    private val yesterdayPrefix: String = context.getString(R.string.mi_text_yesterday_at)
    /**
     * Optional; with no listener set, clicks are ignored.
     */
    var listener: ItemClickListener? = null

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * 0 means an empty placeholder and 1 a real receipt row. onCreateViewHolder relies on the same
     * two values.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position].isEmpty) 0 else 1
    }

    /**
     * Both holder types extend BaseViewHolder, so this cast holds for every view type created
     * below.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BaseViewHolder).bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0)
            EmptyMessageHolder(LayoutInflater.from(context).inflate(R.layout.item_empty_message_info, parent, false))
        else
            MessageHolder(LayoutInflater.from(context).inflate(R.layout.item_message_info, parent, false))
    }

    /**
     * Examples: a timestamp on today's date at 14:05 gives the today prefix plus "2:05 PM".
     * Yesterday's date uses the yesterday prefix. Any other day uses the "dd MMM, h:mm a" pattern.
     * A timestamp of 0 falls into that last branch.
     */
    private fun formatTimestamp(timestamp: Long): String {
        val date = dateFormat.format(Date(timestamp))
        // Compare dates.
        val dateFormat = dateFormat.parse(date)!!
        var itemDate = ""
        when {
            dateFormat.compareTo(todayDate) == 0 -> {
                itemDate = "$todayPrefix ${SimpleDateFormat("h:mm a", Locale.getDefault()).format(timestamp)}"
            }
            dateFormat.compareTo(yesterdayDate) == 0 -> {
                itemDate = "$yesterdayPrefix ${SimpleDateFormat("h:mm a",  Locale.getDefault()).format(timestamp)}"
            }
            else -> {
                itemDate = SimpleDateFormat("dd MMM, h:mm a",  Locale.getDefault()).format(timestamp)
            }
        }
        return itemDate
    }

    /**
     * An empty page changes nothing and skips the refresh. Otherwise the whole list is redrawn.
     */
    fun addItems(newItems: ArrayList<MessageInfoItem>) {
        if (newItems.isEmpty()) {
            return
        }

        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * Placeholder row for a receipt type with no entries; it shows only the section header.
     */
    inner class EmptyMessageHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(position: Int) {
            val item = items[position]
            val isDelivered = item.type == MessageInfoTypeEnum.DELIVERED
            // The header appears only on the first item of a same-type run, so position 0 always
            // gets one.
            val isShowTitle = !(position > 0 &&
                    items[position - 1].type == items[position].type)
            if (isShowTitle) {
                itemView.findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvTitle).text = StringBuilder()
                    .append(if (isDelivered) "DELIVERED TO " else "READ BY ")
                    .append("(").append(if (isDelivered) deliveredCount else readCount).append(")")
                    .toString()
                // Delivered headers hide the divider and read headers show it, each with the
                // matching icon.
                if (isDelivered) {
                    itemView.findViewById<View>(R.id.divider).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tvTitle).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_msg_delivered, 0, 0, 0)
                } else {
                    itemView.findViewById<View>(R.id.divider).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvTitle).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_msg_read, 0, 0, 0)
                }
            } else {
                itemView.findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
            }
        }
    }

    /**
     * Receipt row for one member: name, avatar, time, and for read rows the expandable details.
     */
    inner class MessageHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(position: Int) {
            val item = items[position]
            val isDelivered = item.type == MessageInfoTypeEnum.DELIVERED
            var isShowTitle = true
            var isHideDivider = true
            if (position > 0 &&
                items[position - 1].type == items[position].type) {
                isShowTitle = false
            }

            // isHideDivider stays true when this is the last row of its run, meaning the next item
            // differs or none follows.
            if (position < items.size - 1 &&
                items[position + 1].type == items[position].type) {
                isHideDivider = false
            }


            if (isShowTitle) {
                itemView.findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvTitle).text = StringBuilder()
                    .append(if (isDelivered) "DELIVERED TO " else "READ BY ")
                    .append("(").append(if (isDelivered) deliveredCount else readCount).append(")")
                    .toString()

                if (isDelivered) {
                    itemView.findViewById<TextView>(R.id.tvTitle).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_msg_delivered, 0, 0, 0)
                } else {
                    itemView.findViewById<TextView>(R.id.tvTitle).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_msg_read, 0, 0, 0)
                }
            } else {
                itemView.findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
            }
            // Visibility is reset on every bind because recycled views keep earlier state. Read
            // rows may override it below.
            itemView.findViewById<ConstraintLayout>(R.id.detailsLayout).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tvTimestamp).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvName).text = item.name
            AppUtils.setAvatarWithSize(
                itemView.findViewById(R.id.ivTextDrawable),
                item.colorCode,
                item.name, itemView.findViewById(R.id.ivCircularImage),
                item.imageUrl,
                ChatType.ONE_TO_ONE,
                iconTypeface
            )
            // Delivered rows show deliveredTime and read rows show readTime.
            itemView.findViewById<TextView>(R.id.tvTimestamp).text =
                formatTimestamp(
                    if (isDelivered) item.deliveredTime else
                        item.readTime
                )

            // Only read rows fill both times, respond to showDetails, pick a divider and get a row
            // click listener.
            if (!isDelivered) {
                itemView.findViewById<TextView>(R.id.tvReadTime).text =
                    formatTimestamp(item.readTime)
                itemView.findViewById<TextView>(R.id.tvDeliveredTime).text =
                    formatTimestamp(item.deliveredTime)

                // When showDetails is true, the details layout replaces the single timestamp.
                if (item.showDetails) {
                    itemView.findViewById<ConstraintLayout>(R.id.detailsLayout).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvTimestamp).visibility = View.GONE
                } else {
                    itemView.findViewById<ConstraintLayout>(R.id.detailsLayout).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tvTimestamp).visibility = View.VISIBLE
                }

                // The last read row of its run shows dividerZ, and every other read row shows
                // divider.
                if (isHideDivider) {
                    itemView.findViewById<View>(R.id.dividerZ).visibility = View.VISIBLE
                    itemView.findViewById<View>(R.id.divider).visibility = View.GONE
                } else {
                    itemView.findViewById<View>(R.id.dividerZ).visibility = View.GONE
                    itemView.findViewById<View>(R.id.divider).visibility = View.VISIBLE
                }

                itemView.findViewById<LinearLayout>(R.id.layout).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        listener?.onItemClicked(view, adapterPosition)
                    }
                })
            }

            // "View more" needs three things: the last row of its run, showViewMore set, and that
            // type's total above 10. For example, readCount 11 shows it and readCount 10 does not.
            if (isHideDivider && showViewMore && if (isDelivered) (deliveredCount > 10) else (readCount > 10)) {
                itemView.findViewById<TextView>(R.id.tvViewMore).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.tvViewMore).visibility = View.GONE
            }

            // The listener is attached on every bind, including when the button is hidden.
            itemView.findViewById<TextView>(R.id.tvViewMore).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    listener?.onItemClicked(view, adapterPosition)
                }
            })
        }
    }
}
