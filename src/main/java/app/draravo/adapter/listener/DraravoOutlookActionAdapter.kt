/*
 * Shows each meeting action as a rounded button labelled with its label. A tap sends the action's
 * value, parsed as a URI, to an ACTION_VIEW intent started from the adapter's context.
 */
package app.draravo.adapter.listener

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.search.BaseViewHolder
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoOutlookMeetingAction

class DraravoOutlookActionAdapter(
    val context: Context,
    val actions: List<DraravoOutlookMeetingAction>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return actions.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as BaseViewHolder
        vh.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflates with the adapter's context, not the parent's. This is the same context that
        // later starts the intent.
        val v = LayoutInflater.from(context)
            .inflate(R.layout.draravo_btn_rounded_blue_border, parent, false)
        return ActionViewHolder(v)
    }

    inner class ActionViewHolder(val view: View) : BaseViewHolder(view) {
        override fun bind(position: Int) {
            val action = actions[position]
            view.findViewById<TextView>(R.id.btnAction).text = action.label
            view.findViewById<TextView>(R.id.btnAction).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // startActivity throws when no app can handle the URI. The exception is logged
                    // and the tap does nothing visible.
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(action.value))
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        Logger.error(e)
                    }

                }
            })
        }
    }
}
