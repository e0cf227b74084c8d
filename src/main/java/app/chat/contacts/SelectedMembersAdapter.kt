/*
 * Shows a RecyclerView list of selected members. Each row has an avatar and a name, plus the group
 * name in parentheses when the member came from a group. onCreateViewHolder inflates every row as
 * a MemberViewHolder, and onBindViewHolder fills it from items. A tap on a row goes through
 * ItemClickListener to the OnMemberClickListener given at construction.
 */
package app.chat.contacts

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.selection.model.SelectedMember
import app.util.AppUtils
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.enums.ChatType
import de.hdodenhof.circleimageview.CircleImageView

class SelectedMembersAdapter(
    val items: ArrayList<SelectedMember>,
    val iconTypeface: Typeface,
    val listener: OnMemberClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever creates a MemberViewHolder, so this check passes for every
        // row built here.
        if (holder is MemberViewHolder) {
            val selectedMember = items[position]
            val imageUrl: String? = selectedMember.imageUrl
            val colorCode = selectedMember.colorCode
            val name = selectedMember.name
            // The avatar is always drawn as a one-to-one chat, using the shared icon typeface.
            AppUtils.setAvatarWithSize(
                holder.iconView, colorCode, name, holder.circleImage, imageUrl,
                ChatType.ONE_TO_ONE, iconTypeface
            )
            holder.nameView.text = name
            // Reset to GONE on every bind, because a recycled holder may still be VISIBLE from a
            // member that had a group.
            holder.descView.visibility = View.GONE
            val group = selectedMember.selectedGroup
            if (group != null) {
                holder.descView.visibility = View.VISIBLE
                // A group named Sales shows as (Sales).
                holder.descView.text =
                    StringBuilder().append('(').append(group.name)
                        .append(')')
                        .toString()
            }
            // A new listener on each bind ties the click to the member now in this row, not to the
            // one the recycled view held before.
            holder.view.setOnClickListener(ItemClickListener(this, selectedMember))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(
            R.layout.item_selected_members,
            parent,
            false
        )
        return MemberViewHolder(inflate)
    }

    interface OnMemberClickListener {
        fun onMemberClicked(selectedMember: SelectedMember)
    }

    /**
     * Looks up the row's child views once, when the holder is created, so binding does not search
     * for them again.
     */
    class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val view: View = itemView
        val iconView: ImageView = itemView.findViewById(R.id.ivTextDrawable)
        val circleImage: CircleImageView = itemView.findViewById(R.id.ivCircularImage)
        val nameView: TextView = itemView.findViewById(R.id.tvName)
        val descView: TextView = itemView.findViewById(R.id.tvDesc)

    }
}
