/*
 * RecyclerView adapter for the forward/share contact list. Items whose viewType is LOADING become
 * a loading row (view type 1). All others become a ContactViewHolder (type 2). That row shows a
 * section header wherever the contact type changes, plus the avatar, the name, an optional
 * designation and masked email, a selection icon, and a divider hidden at a section's end. When
 * highlightMatches is set, text matching searchQuery is coloured. The contacts list belongs to the
 * caller, and removeLoadingItem drops a trailing loading row only while loadingShown is true.
 */
package app.forward

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.enums.ViewType
import com.norsalor.altmessenger.ui.commonui.LoadingViewHolder
import com.norsalor.altmessenger.ui.forwardorshare.ForwardContact
import de.hdodenhof.circleimageview.CircleImageView
import app.search.BaseViewHolder
import app.config.UserConfigManager
import app.ui.listener.ItemClickListener
import app.util.AppUtils
import java.util.regex.Pattern

class ForwardContactAdapter(val context: Context, val contacts: ArrayList<ForwardContact>?,
                            val listener: ItemClickListener, val iconTypeface: Typeface) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Built once from colorPrimary, but only its colour is reused. A span object can sit at just
     * one range of a Spannable, so each match needs a new span.
     */
    val highlightSpan: ForegroundColorSpan
    /**
     * When true, setHighlightedText colours occurrences of searchQuery; both should be set before
     * rows are bound.
     */
    var highlightMatches = false
    /**
     * removeLoadingItem acts only while this is true; inside the adapter it is only ever cleared.
     */
    var loadingShown = false
    var searchQuery: String = ""
    /**
     * Read once when the adapter is built; email lines appear only if the allowed domains include
     * EMAIL.
     */
    val emailEnabled = UserConfigManager.allowedDomains.contains("EMAIL")

    val checkedIconRes = R.drawable.ic_share_check
    val uncheckedIconRes = R.drawable.ic_unselected_circle

    init {
        highlightSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary))
    }

    fun setHighlightedText(view: TextView, text: String) {
        if (highlightMatches) {
            val spannable = SpannableString(text)
            // Pattern.quote makes the query literal, so characters like '.' match themselves.
            // Matching ignores case, so query "AN" colours index 1-3 and 3-5 of "banana".
            val pattern: Pattern = Pattern.compile(Pattern.quote(searchQuery), Pattern.CASE_INSENSITIVE)
            val matcher = pattern.matcher(spannable)
            while (matcher.find()) {
                spannable.setSpan(ForegroundColorSpan(highlightSpan.foregroundColor), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            view.text = spannable
        } else {
            view.text = text
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only called for positions below getItemCount, and getItemCount is 0 when contacts is
        // null.
        val viewType = contacts!![position].viewType
        return if (viewType == ViewType.LOADING) 1 else 2
    }

    /**
     * Every holder made by onCreateViewHolder must extend BaseViewHolder, or this cast throws
     * ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BaseViewHolder).bind(position)
    }

    override fun getItemCount(): Int {
        return contacts?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Codes 1 and 2 are the ones getItemViewType returns.
        return if (viewType == 1) {
            LoadingViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_loading, parent, false))
        } else {
            ContactViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_forward, parent, false))
        }
    }


    /**
     * Only the last element is checked, so a loading row must be appended at the end; with 5 items
     * it inspects index 4.
     */
    fun removeLoadingItem() {
        val list = contacts ?: return
        if (list.isNotEmpty() && loadingShown) {
            val position = list.size - 1
            val item: ForwardContact = list[position]
            if (item.viewType === ViewType.LOADING) {
                list.removeAt(position)
                // A full refresh rebinds every row, which also updates the divider of the row that
                // is now last.
                notifyDataSetChanged()
                loadingShown = false
            }
        }
    }

    inner class ContactViewHolder(itemView: View) : BaseViewHolder(itemView), View.OnClickListener {

        init {
            // The click is taken on the row layout, and the listener gets the holder's
            // adapterPosition at click time.
            itemView.findViewById<LinearLayout>(R.id.layoutRow).setOnClickListener(this)
        }

        override fun onClick(v: View) {
            listener.onItemClicked(v, adapterPosition)
        }

        override fun bind(position: Int) {
            // Type of the previous row, or null for the first row. A header therefore shows at
            // position 0 and wherever the type changes: types FREQUENT, FREQUENT, RECENT give
            // headers at 0 and 2.
            val type = if (position > 0) contacts!![position - 1].type else null
            val contact = contacts!![position]
            val tvType = itemView.findViewById<TextView>(R.id.tvType)
          if (type != null && contact.type === type) {
                tvType.visibility = View.GONE
            } else {
                tvType.visibility = View.VISIBLE
                when (contact.type) {
                    ForwardContact.Type.FREQUENT_CHAT -> tvType.text = context.getText(R.string.frequent_chats)
                    ForwardContact.Type.RECENT_CHAT -> tvType.text = context.getText(R.string.recent_chats)
                    ForwardContact.Type.OTHER_CONTACTS -> tvType.text = context.getText(R.string.other_contacts)
                }
            }
            val contactName = contact.name
            val imgUrlForreceiver = contact.imageUrl
            AppUtils.setAvatarWithSize(
                itemView.findViewById<ImageView>(R.id.ivTextDrawable), contact.colorCode,
                contactName, itemView.findViewById<CircleImageView>(R.id.ivCircularImage), imgUrlForreceiver, contact.chatType, iconTypeface
            )
            setHighlightedText(itemView.findViewById(R.id.tvName), contactName)

            val designation = contact.designation
            if (AppUtils.isNotBlank(designation)) {
                itemView.findViewById<TextView>(R.id.tvDesignation).visibility = View.VISIBLE
                setHighlightedText(itemView.findViewById(R.id.tvDesignation), designation)
            } else {
                itemView.findViewById<TextView>(R.id.tvDesignation).visibility = View.GONE
            }
            val emailId = contact.extraInfo
            // The email is masked with AppUtils.maskMiddle before highlighting, so matches are
            // searched in the masked text.
            if (emailEnabled && AppUtils.isNotBlank(emailId)) {
                itemView.findViewById<TextView>(R.id.tvEmailId).visibility = View.VISIBLE
                setHighlightedText(itemView.findViewById(R.id.tvEmailId),
                    AppUtils.maskMiddle(emailId))
            } else {
                itemView.findViewById<TextView>(R.id.tvEmailId).visibility = View.GONE
            }
            itemView.findViewById<ImageView>(R.id.ivSelect).setImageResource((if(contact.selected) checkedIconRes else uncheckedIconRes))
            val type2 = contact.type
            // The divider starts visible and is hidden only at the last row of a section, which is
            // decided below per type.
            itemView.findViewById<View>(R.id.divider).visibility = View.VISIBLE
            if (type2 != null) {
                when (type2) {
                    ForwardContact.Type.FREQUENT_CHAT -> {
                        // last frequent
                        if (position + 1 < itemCount) {
                            val next = contacts!![position + 1]
                            if (next.type !== ForwardContact.Type.FREQUENT_CHAT) {
                                itemView.findViewById<View>(R.id.divider).visibility = View.GONE
                            }
                        }
                    }
                    ForwardContact.Type.RECENT_CHAT -> {
                        // last recent
                        if (position + 1 < itemCount) {
                            val next = contacts!![position + 1]
                            if (next.type !== ForwardContact.Type.RECENT_CHAT) {
                                itemView.findViewById<View>(R.id.divider).visibility = View.GONE
                            }
                        }
                    }
                    ForwardContact.Type.OTHER_CONTACTS -> {
                        // last contact
                        if (position == itemCount - 1) {
                            itemView.findViewById<View>(R.id.divider).visibility = View.GONE
                        }
                    }
                    else -> itemView.findViewById<View>(R.id.divider).visibility = View.VISIBLE
                }
            } else itemView.findViewById<View>(R.id.divider).visibility = View.VISIBLE
        }

    }
}
