/*
 * Lists hashtags, each paired with a conversation count, highlighting where searchedText occurs
 * inside each tag and hiding the divider under the last row. searchedText has to be assigned
 * before the first bind, because bind reads this lateinit property and it throws if unset. Row
 * clicks are passed to the ItemClickListener set through setListener, together with the row's
 * adapter position.
 */
package app.search.history

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.search.BaseViewHolder
import app.ui.listener.ItemClickListener
import com.norsalor.altmessenger.R
import java.util.regex.Matcher
import java.util.regex.Pattern

class HashtagAdapter(
    private val context: Context,
    val hashtags: java.util.ArrayList<kotlin.Pair<String, Int>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var listener: ItemClickListener? = null
    /**
     * Read on every bind, so a new value only shows on rows bound afterwards unless the adapter is
     * notified.
     */
    lateinit var searchedText :String

    override fun getItemCount(): Int {
        return hashtags.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        (holder as BaseViewHolder).bind(i)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return HashtagViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_hash_conversation, parent, false)
        )
    }

    fun setListener(listener: ItemClickListener?) {
        this.listener = listener
    }

    inner class HashtagViewHolder(itemview: View) : BaseViewHolder(itemview) {
        val hashtagView: TextView = itemview.findViewById(R.id.tvHash)
        val conversationsView: TextView = itemview.findViewById(R.id.tvConversations)
        val divider: View = itemview.findViewById(R.id.divider)

        override fun bind(position: Int) {
            val item = hashtags[position]

            val spannableString = SpannableString(item.first)

            // Highlight every occurrence of the searched text, ignoring case
            val pattern: Pattern = Pattern.compile(Pattern.quote(searchedText), Pattern.CASE_INSENSITIVE)
            // Pattern.quote makes characters such as # or . match literally. For example,
            // searchedText "ab" in "#AbcAB" finds spans over indices 1 to 3 and 4 to 6, and each
            // gets its own background span.
            val matchedTextList: Matcher = pattern.matcher(spannableString)
            while (matchedTextList.find()) {
                spannableString.setSpan(
                    BackgroundColorSpan(ContextCompat.getColor(context, R.color.searchedTextReceiver)),
                    matchedTextList.start(),
                    matchedTextList.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            hashtagView.text = spannableString
            // The count in item.second is passed as the format argument of the conversations
            // string resource.
            conversationsView.setText(
                context.resources.getString(
                    R.string.conversations, item.second
                )
            )
            // Only the last row drops its divider; it is set back to visible for every other row
            // because holders are recycled.
            if (position == hashtags.size - 1) {
                divider.visibility = View.GONE
            } else divider.visibility = View.VISIBLE
            // The click handler is reattached on each bind and reads adapterPosition at click
            // time, so it reports the row's current index rather than the position bound here.
            itemView.setOnClickListener {
                listener?.onItemClicked(
                    it, adapterPosition
                )
            }
        }
    }

}
