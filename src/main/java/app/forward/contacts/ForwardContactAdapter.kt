/*
 * Lists the forward-selected contacts in a RecyclerView, one row per entry, and sets each row's
 * name text from the matching ForwardSelectedContact. Each row uses the item_link_preview layout,
 * and the holder reads the adapter's list by position when it is bound.
 */
package app.forward.contacts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.forward.ForwardSelectedContact
import app.search.BaseViewHolder
import com.norsalor.altmessenger.R

class ForwardContactAdapter(private var contacts: ArrayList<ForwardSelectedContact>)
    :  RecyclerView.Adapter<ForwardContactAdapter.ContactViewHolder>() {

    override fun getItemCount(): Int {
        return contacts.size
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        return ContactViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_link_preview, parent, false))
    }


    /**
     * An inner class, so bind can read the adapter's contacts list directly by position.
     */
    inner class ContactViewHolder(itemView: View) : BaseViewHolder(itemView) {

        override fun bind(pos: Int) {
            // The view is looked up again on every bind, because the holder keeps no field for it.
            val textName  = itemView.findViewById<TextView>(R.id.text_view_name)

            val chat = contacts[pos]

            textName.text = chat.name
        }
    }
}
