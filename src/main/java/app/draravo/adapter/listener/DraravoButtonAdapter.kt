/*
 * Shows a list of DraravoButton items in a RecyclerView, with one layout for every row chosen by
 * the adapter-wide display type. Each ButtonHolder binds a button's label and attaches a
 * DraravoButtonClickListener. That listener carries the message id and the optional text, subtitle
 * and footer, so those values reach the click handler unchanged.
 */
package app.draravo.adapter.listener

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.draravo.buttons.DraravoButtonClickListener
import app.search.BaseViewHolder
import app.ui.listener.ChatActionListener
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoButton
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoButtonActionEnum
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels.DraravoButtonDisplayTypeEnum

/**
 * messageId defaults to -1 when the caller gives none, and text, subtitle and footer default to
 * null; all four are passed as they are to each click listener.
 */
class DraravoButtonAdapter(private val buttonsList: List<DraravoButton>,
                         private val listener: ChatActionListener,
                         private val buttonType: DraravoButtonDisplayTypeEnum,
                         val text: String? = null,
                         val subtitle: String? = null,
                         val footer: String? = null,
                         val messageId: Int = -1) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return buttonsList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from onCreateViewHolder as a ButtonHolder, so this cast holds.
        val buttonsHolder = holder as BaseViewHolder
        buttonsHolder.bind(position)
    }

    /**
     * viewType is ignored, since the layout depends only on buttonType, so all rows in one adapter
     * share a look.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // An exhaustive when means a new DraravoButtonDisplayTypeEnum value fails to compile until
        // it has a layout here.
        val res = when (buttonType) {
            DraravoButtonDisplayTypeEnum.NO_BG_NO_BORDER -> R.layout.bot_draravo_button_no_bg
            DraravoButtonDisplayTypeEnum.ROUNDED_BLUE_BORDER -> R.layout.draravo_btn_rounded_blue_border
            DraravoButtonDisplayTypeEnum.BLUE_BG -> R.layout.draravo_btn_blue_bg
            DraravoButtonDisplayTypeEnum.FULL_WHTE_BG_NO_BORDER -> R.layout.bot_draravo_button_full

        }
        // attachToRoot is false because RecyclerView adds the row view itself.
        val view = LayoutInflater.from(parent.context).inflate(res, parent, false)
        return ButtonHolder(view)
    }

    inner class ButtonHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Readable from outside but set only by bind; reading it before the first bind throws.
         */
        lateinit var button: DraravoButton
            private set

        override fun bind(position: Int) {
            button = buttonsList[position]

            itemView.findViewById<TextView>(R.id.btnAction).text = button.label
            Logger.info("DraraVoButton", " ${button.actionEnum}")
            // Holders are recycled, so both branches must set alpha and the click listener.
            // Otherwise a NULLA row could keep the full alpha and listener of a button bound there
            // earlier.
            if (button.actionEnum == DraravoButtonActionEnum.NULLA) {
                itemView.findViewById<TextView>(R.id.btnAction).alpha = 0.5f
                itemView.findViewById<TextView>(R.id.btnAction).setOnClickListener(null)
            } else {
                itemView.findViewById<TextView>(R.id.btnAction).alpha = 1.0f
                itemView.findViewById<TextView>(R.id.btnAction).text = button.label
                // A new listener is made on each bind so that it captures the button now shown in
                // this row.
                itemView.findViewById<TextView>(R.id.btnAction).setOnClickListener(DraravoButtonClickListener(button, listener, messageId, text, subtitle, footer))
            }
        }
    }
}
