/*
 * Shows mood buttons as image buttons in a RecyclerView, picking each drawable from the button's
 * image code. A tap reports the button's content and image code, with the chat id, to the optional
 * SpanUpdateListener. With no listener, taps do nothing.
 */
package app.draravo.adapter.listener

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import app.search.BaseViewHolder
import app.ui.listener.SpanUpdateListener
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.response.DraravoMoodBtn
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.response.DraravoMoodImageCodeEnum

/**
 * listener may be null; context supplies the drawables, and chatId is passed on unchanged with
 * every tap.
 */
class DraravoMoodAdapter(private val buttonsList: List<DraravoMoodBtn>, private val listener: SpanUpdateListener?, private val context: Context, private val chatId: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return buttonsList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder is a MoodHolder from onCreateViewHolder, so this cast holds.
        val buttonsHolder = holder as BaseViewHolder
        buttonsHolder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MoodHolder(LayoutInflater.from(parent.context).inflate(R.layout.bot_draravo_mood, parent, false))
    }

    inner class MoodHolder(itemView: View)  : BaseViewHolder(itemView) {
        lateinit var button : DraravoMoodBtn
            private set

        override fun bind(position: Int) {
           button = buttonsList[position]
            // A null image code falls back to the AWESOME drawable, so every row shows an image.
            when(button.getImageCodeEnum()){
                DraravoMoodImageCodeEnum.AWESOME -> itemView.findViewById<ImageButton>(R.id.ibMoodBtn).setImageDrawable(context.getDrawable(R.drawable.ic_awesome))
                DraravoMoodImageCodeEnum.GOOD -> itemView.findViewById<ImageButton>(R.id.ibMoodBtn).setImageDrawable(context.getDrawable(R.drawable.ic_ggod))
                DraravoMoodImageCodeEnum.HAPPY -> itemView.findViewById<ImageButton>(R.id.ibMoodBtn).setImageDrawable(context.getDrawable(R.drawable.ic_happy))
                DraravoMoodImageCodeEnum.PATHETIC -> itemView.findViewById<ImageButton>(R.id.ibMoodBtn).setImageDrawable(context.getDrawable(R.drawable.ic_pathetic))
                DraravoMoodImageCodeEnum.SAD -> itemView.findViewById<ImageButton>(R.id.ibMoodBtn).setImageDrawable(context.getDrawable(R.drawable.ic_sad))
                null -> itemView.findViewById<ImageButton>(R.id.ibMoodBtn).setImageDrawable(context.getDrawable(R.drawable.ic_awesome))
            }
            // The lambda reads the holder's button field at tap time, not at bind time, so after
            // recycling it reports the item bound last.
            itemView.findViewById<ImageButton>(R.id.ibMoodBtn).setOnClickListener { listener?.onSpanUpdated(button.content, button.imgCode, chatId) }
        }
    }
}
