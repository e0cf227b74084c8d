/*
 * Adapts a caller-owned ArrayList of ContactDetail into a RecyclerView with three row kinds:
 * contact rows, a create-group row and a trailing loading row used while more contacts are
 * fetched. addLoadingItem, removeLoadingItem and addContacts change that same list in place and
 * send the matching notify calls. The isLoadingMore flag keeps at most one loading row in the
 * list. setSearchedText stores text that ContactViewHolder highlights in names, designations and
 * emails. Clicks on contact and create-group rows are passed to the registered ItemClickListener
 * with the adapter position.
 */
package app.chat.history.adapter

import android.content.Context
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.config.UserConfigManager
import app.search.BaseViewHolder
import app.chat.notify.isBlank
import app.ui.listener.ItemClickListener
import app.util.AppUtils
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.data.entity.ContactDetail
import com.norsalor.altmessenger.enums.ChatType
import de.hdodenhof.circleimageview.CircleImageView
import java.util.ArrayList
import java.util.regex.Pattern

class ContactListAdapter(private val context: Context, private val contacts: ArrayList<ContactDetail>, private val allowMultiSelect: Boolean = false, private val labelBackgroundColor: Int = ContextCompat.getColor(context, R.color.colorListLabelBg)) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var itemClickListener: ItemClickListener? = null

    /**
     * True only when the last searched text was not blank.
     */
    private var isSearching = false
    /**
     * Set by addLoadingItem and cleared only when removeLoadingItem actually removes a trailing
     * loading row.
     */
    private var isLoadingMore = false
    private var searchedText = ""

    /**
     * API 26 and later read the font directly from resources, and older versions go through
     * ResourcesCompat. The typeface is handed to the avatar drawing in bind.
     */
    private val typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        context.resources.getFont(R.font.open_sans_semibold)
    } else {
        ResourcesCompat.getFont(context, R.font.open_sans_semibold)
    }

    /**
     * Read once at construction: emails are shown, masked, only when allowedDomains contains
     * "EMAIL".
     */
    private val showMaskedEmail = UserConfigManager.allowedDomains.contains("EMAIL")
    private val checkedIconRes = R.drawable.ic_share_check
    private val uncheckedIconRes = R.drawable.ic_unselected_circle

    /**
     * These numbers must match the cases in onCreateViewHolder: CREATE_GROUP maps to 2, LOADING
     * maps to 3, and every other view type maps to 1.
     */
    override fun getItemViewType(position: Int): Int {
        return when (contacts[position].viewType) {
            ContactDetail.ViewType.CREATE_GROUP -> 2
            ContactDetail.ViewType.LOADING -> 3
            else -> 1
        }
    }

    override fun getItemCount(): Int {
        return contacts.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder built by onCreateViewHolder extends BaseViewHolder, so the cast holds and
        // each holder binds itself.
        val viewHolder = holder as BaseViewHolder
        viewHolder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_create_new_group, parent, false)
                CreateGroupViewHolder(view)
            }
            3 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_loading, parent, false)
                LoadingViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_contact, parent, false)
                ContactViewHolder(view)
            }
        }
    }

    /**
     * With 10 rows and the loading row at index 9, this removes index 9 and clears the flag. If
     * the last row is not a loading row, nothing changes and isLoadingMore stays true, so
     * addLoadingItem keeps returning early.
     */
    fun removeLoadingItem() {
        if (contacts.size > 0 && isLoadingMore) {
            val lastPosition = contacts.size - 1
            if (contacts[lastPosition].viewType == ContactDetail.ViewType.LOADING) {
                contacts.removeAt(lastPosition)
                notifyItemRemoved(lastPosition)
                isLoadingMore = false
            }
        }
    }

    fun setOnItemClickedListener(onItemClickedListener: ItemClickListener) {
        itemClickListener = onItemClickedListener
    }

    /**
     * No notify is sent, so only rows bound after this call show the new highlighting.
     */
    fun setSearchedText(searchedText: String) {
        isSearching = !searchedText.isBlank()
        this.searchedText = searchedText
    }

    /**
     * Appends a single LOADING row at the end. The flag makes repeated calls do nothing until
     * removeLoadingItem succeeds.
     */
    fun addLoadingItem() {
        if (isLoadingMore) {
            return
        }
        val detail = ContactDetail()
        detail.viewType = ContactDetail.ViewType.LOADING
        contacts.add(detail)
        notifyItemInserted(contacts.size - 1)
        isLoadingMore = true
    }

    /**
     * Call removeLoadingItem first; otherwise the new contacts land after the loading row, and it
     * can no longer be found at the end.
     */
    fun addContacts(newList: ArrayList<ContactDetail>) {
        contacts.addAll(newList)
        // A full rebind recomputes the section labels and the last-row divider for every row.
        notifyDataSetChanged()
    }

    /**
     * Binds one contact row. Clicks on the avatar and on the whole row are forwarded only while
     * the contact is enabled.
     */
    private inner class ContactViewHolder(itemView: View) : BaseViewHolder(itemView), View.OnClickListener {
        private val layout: ConstraintLayout = itemView.findViewById(R.id.layoutParent)
        private val textDrawable: ImageView = itemView.findViewById(R.id.ivTextDrawable)
        private val circleImage: CircleImageView = itemView.findViewById(R.id.ivCircularImage)
        private val label: TextView = itemView.findViewById(R.id.tvLabel)
        private val name: TextView = itemView.findViewById(R.id.tvName)
        private val designation: TextView = itemView.findViewById(R.id.tvDesignation)
        private val selectedIcon: ImageView = itemView.findViewById(R.id.ivSelectedIcon)
        private val memberCount: TextView = itemView.findViewById(R.id.tvSelectMemberCount)
        private val arrow: ImageView = itemView.findViewById(R.id.ivArrow)
        private val divider: View = itemView.findViewById(R.id.divider)
        private val email: TextView = itemView.findViewById(R.id.tvEmailId)

        override fun onClick(view: View) {
            if (itemClickListener != null) {
                itemClickListener!!.onItemClicked(view, adapterPosition)
            }
        }

        override fun bind(position: Int) {
            val contact = contacts[position]
            val nameStr = contact.name
            val imageOriginalUrl = contact.imageOriginalUrl
            val chatType = contact.chatType

            AppUtils.setAvatarWithSize(textDrawable, contact.getColorCode(), nameStr, circleImage, imageOriginalUrl, chatType, typeface)
            // The user's own entry shows the "you" string instead of the name, and it is never
            // highlighted.
            if (contact.jid == UserConfigManager.jid) {
                name.text = name.context.getString(R.string.you)
            } else {
                setHighlightedText(name, nameStr)
            }

            label.setBackgroundColor(labelBackgroundColor)
            // the section label is shown only where the view type changes from the previous row
            var isNewSection = false
            // Row 0 never counts as a new section, so its label stays hidden. For rows with view
            // types A, A, B, only row 2 can show its label.
            if (position > 0) {
                val prevContact = contacts[position - 1]
                isNewSection = prevContact.viewType != contact.viewType
            }

            label.visibility = View.GONE
            if (AppUtils.isBlank(contact.label)) {
                label.visibility = View.GONE
            } else if (isNewSection) {
                label.visibility = View.VISIBLE
                label.text = contact.label
            }

            // The row is hidden only when both the designation and the employee code are blank;
            // otherwise AppUtils.joinNames combines them.
            if (!AppUtils.isNotBlank(contact.designation) && !AppUtils.isNotBlank(contact.empCode)) {
                designation.visibility = View.GONE
            } else {
                designation.visibility = View.VISIBLE
                val designationText = AppUtils.joinNames(contact.empCode, contact.designation)
                setHighlightedText(designation, designationText)
            }

            // The email is passed through AppUtils.maskMiddle before it is highlighted, so the
            // search matches the masked text.
            if (showMaskedEmail && AppUtils.isNotBlank(contact.email)) {
                email.visibility = View.VISIBLE
                val maskedEmail = AppUtils.maskMiddle(contact.email)
                setHighlightedText(email, maskedEmail)
            } else {
                email.visibility = View.GONE
            }

            // A disabled contact is dimmed to 30% opacity and cannot be clicked. A group still
            // shows its arrow.
            if (contact.isDisable) {
                layout.alpha = 0.3f
                circleImage.setOnClickListener(null)
                layout.setOnClickListener(null)
                selectedIcon.visibility = View.GONE
                memberCount.visibility = View.GONE

                if (contact.chatType === ChatType.GROUP) {
                    arrow.visibility = View.VISIBLE
                } else {
                    arrow.visibility = View.GONE
                }
            } else {
                layout.alpha = 1.0f
                circleImage.setOnClickListener(this)
                layout.setOnClickListener(this)

                if (contact.chatType === ChatType.GROUP) {
                    selectedIcon.visibility = View.GONE
                    arrow.visibility = View.VISIBLE

                    // In multi-select mode, a group shows a count badge only when at least one of
                    // its members is selected.
                    if (allowMultiSelect && contact.selectedMembersCount > 0) {
                        memberCount.visibility = View.VISIBLE
                        memberCount.text = contact.selectedMembersCount.toString()
                    } else {
                        memberCount.visibility = View.GONE
                    }
                } else {
                    arrow.visibility = View.GONE
                    memberCount.visibility = View.GONE
                    selectedIcon.visibility = View.GONE

                    // Only individual contacts in multi-select mode show the check or empty-circle
                    // icon, chosen by isSelected.
                    if (allowMultiSelect) {
                        selectedIcon.visibility = View.VISIBLE

                        if (contact.isSelected) {
                            selectedIcon.setImageResource(checkedIconRes)
                        } else {
                            selectedIcon.setImageResource(uncheckedIconRes)
                        }
                    }
                }
            }
            // Only the row at the final position hides its divider.
            if (position == itemCount - 1) {
                divider.visibility = View.GONE
            } else {
                divider.visibility = View.VISIBLE
            }
        }

        /**
         * When not searching, the text is set as is. While searching, a blank text leaves the
         * view's current text unchanged.
         */
        private fun setHighlightedText(view: TextView, text: String) {
            if (isSearching) {
                val str = searchedText
                val context = view.context
                if (context != null && !text.isBlank()) {
                    if (str.isBlank()) {
                        view.text = text
                    } else {
                        val strCon = SpannableString(text)
                        // The search text is matched as literal text, case-insensitively. Every
                        // match is highlighted; for example,
                        // "an" in "Anand" marks both "An" and "an".
                        val pattern = Pattern.compile(Pattern.quote(str), Pattern.CASE_INSENSITIVE)
                        val matcher = pattern.matcher(strCon)
                        while (matcher.find())
                            // Each match gets its own BackgroundColorSpan, because one span object
                            // can only mark one range.
                            strCon.setSpan(BackgroundColorSpan(ContextCompat.getColor(context, R.color.searchedTextReceiver)), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        view.text = strCon
                    }
                }
            } else {
                view.text = text
            }
        }
    }

    /**
     * The whole row is clickable. bind has no data to show, since the layout is static.
     */
    private inner class CreateGroupViewHolder(itemView: View) : BaseViewHolder(itemView), View.OnClickListener {

        init {
            itemView.setOnClickListener(this)
        }

        override fun bind(position: Int) {
        }

        override fun onClick(view: View) {
            if (itemClickListener != null) {
                itemClickListener!!.onItemClicked(view, adapterPosition)
            }
        }
    }

    /**
     * Shows the static loading layout and has no click handling.
     */
    private inner class LoadingViewHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun bind(position: Int) {
        }
    }
}
