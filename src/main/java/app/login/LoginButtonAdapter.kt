/*
 * RecyclerView adapter that shows one button per LoginOption, labelled with the option's label,
 * and reports each click to the supplied ItemClickListener. Rows come from a single layout, and
 * each row is filled through the BaseViewHolder bind contract.
 */
package app.login

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.ui.listener.ItemClickListener
import app.sync.LoginOption
import app.search.BaseViewHolder
import com.norsalor.altmessenger.R

class LoginButtonAdapter(
  private val context: Context, private val items: ArrayList<LoginOption>,
  private val listener: ItemClickListener
) :
  RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  inner class ButtonViewHolder(v: View) : BaseViewHolder(v) {

    override fun bind(position: Int) {
      val item = items[position]
      itemView.findViewById<Button>(R.id.btnLoginCustom).text =
        item.label
      itemView.findViewById<Button>(R.id.btnLoginCustom).setOnClickListener {
        // adapterPosition is read when the click happens rather than captured during bind, so the
        // reported position follows later list changes; RecyclerView returns NO_POSITION (-1) if
        // the row is no longer in the adapter.
        listener.onItemClicked(it, adapterPosition)
      }
    }

  }

  override fun getItemCount(): Int {
    return items.size
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // The cast holds because onCreateViewHolder only ever creates ButtonViewHolder instances.
    val baseViewHolder = holder as BaseViewHolder
    baseViewHolder.bind(position)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return ButtonViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_login_btns, parent, false)
    )
  }

}
