/*
 * Binds each InviteMember to a row of name and email fields and an error line. Typed text flows
 * back into items through watchers fixed to each holder, and delete taps pass the row's position
 * to listener. The adapter itself never removes rows or calls notify, so that is left to the
 * listener's side.
 */
package app.invite

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.search.BaseViewHolder
import com.norsalor.altmessenger.R

/**
 * One editable row per invitee. items is the activity's own list, so what is typed lands in the
 * InviteMember objects the activity sends; the delete button asks the listener to drop the row.
 */
class InviteAdapter(val context: Context, val items: ArrayList<InviteMember>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Left null, delete taps do nothing.
     */
    var listener: InviteAdapterListener? = null

    interface InviteAdapterListener {
        fun removeInvitee(position: Int)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BaseViewHolder).bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return InviteHolder(LayoutInflater.from(context).inflate(R.layout.item_invite_member, parent, false))
    }

    private inner class InviteHolder(view: View) : BaseViewHolder(view) {
        val etName: EditText = view.findViewById(R.id.etInviteName)
        val etEmail: EditText = view.findViewById(R.id.etInviteEmail)
        val tvError: TextView = view.findViewById(R.id.tvInviteError)
        val ivDelete: ImageView = view.findViewById(R.id.ivDeleteInvite)

        init {
            // The watchers are added once per holder, not per bind, so each field has exactly one
            // watcher, which writes to whatever item the holder shows at that moment.
            etName.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // The position is read when the text changes, not captured at bind time, so a
                    // row that has moved still writes to its own item.
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        items[adapterPosition].name = s.toString()
                    }
                }
            })
            etEmail.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        items[adapterPosition].email = s.toString()
                    }
                }
            })
            ivDelete.setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    listener?.removeInvitee(adapterPosition)
                }
            }
        }

        override fun bind(position: Int) {
            val item = items[position]
            // setText fires the watchers added in init; they write the same text back into items
            // whenever the holder has a position.
            etName.setText(item.name)
            etEmail.setText(item.email)
            // The error line is set on every bind, visible with the message or GONE without one,
            // so a reused holder never keeps an earlier row's error or leaves space for it.
            if (item.errorMessage != null) {
                tvError.visibility = View.VISIBLE
                tvError.text = item.errorMessage
            } else {
                tvError.visibility = View.GONE
            }
        }
    }
}
