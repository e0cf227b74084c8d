/*
 * Shows Language items in a RecyclerView with a radio image and display text chosen by language
 * code, and forwards row clicks with their adapter position to ItemClickListener. Selection is
 * kept twice, in each item's isSelected and in selectedPosition. setSelectedPosition keeps them in
 * step and notifies both affected rows so they rebind. A click only reports to the listener, and
 * the selection changes only when setSelectedPosition or setSelectedByLangCode is called.
 */
package settings.language.model

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.search.BaseViewHolder
import app.ui.listener.ItemClickListener
import com.norsalor.altmessenger.R

class LanguageAdapter(private val context: Context, private val list: ArrayList<Language>, private val listener: ItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    /**
     * -1 means no row is known to be selected, so setSelectedPosition skips clearing an old row.
     */
    private var selectedPosition: Int = -1

    override fun getItemCount(): Int
    {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        val view = LayoutInflater.from(context).inflate(R.layout.item_languge, parent, false)
        // Every row uses this holder; onBindViewHolder casts to BaseViewHolder and delegates to
        // its bind.
        return LanguageViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    {
        (holder as BaseViewHolder).bind(position)
    }

    inner class LanguageViewHolder(itemView: View) : BaseViewHolder(itemView)
    {
        private val headingView = itemView.findViewById<TextView>(R.id.tvHeading)
        private val subHeadingView = itemView.findViewById<TextView>(R.id.tvSubHeading)
        private val radioView = itemView.findViewById<ImageView>(R.id.ivRadio)

        init
        {
            itemView.setOnClickListener()
            {
                // adapterPosition is read when the click happens, not when the holder is created,
                // so it follows the row's current place.
                listener.onItemClicked(it, adapterPosition)
            }
        }

        @SuppressLint("SetTextI18n")
        override fun bind(position: Int)
        {
            val languageModel = list[position]
            if (languageModel.isSelected)
            {
                // Binding a row that is already selected records it, so a list the caller
                // preselected is tracked once that row has been bound.
                selectedPosition = adapterPosition
                radioView.setImageResource(R.drawable.shape_selected_circle)
            }
            else
            {
                radioView.setImageResource(R.drawable.shape_unselected_circle)
            }

            // set text on particular views
            when (languageModel.langCode)
            {
                "en" ->
                {
                    // For a code other than these five, neither TextView is set and both keep the
                    // text the recycled holder last showed.
                    headingView.text = "English (India)"
                    subHeadingView.text = "English"
                }
                "hi" ->
                {
                    headingView.text = "हिंदी"
                    subHeadingView.text = "Hindi"
                }
                "in" ->
                {
                    headingView.text = "bahasa Indonesia"
                    subHeadingView.text = "Bahasa/Indonesian"
                }
                "th" ->
                {
                    headingView.text = "ไทย"
                    subHeadingView.text = "Thai"
                }
                "vi" ->
                {
                    headingView.text = "Tiếng Việt"
                    subHeadingView.text = "Vietnamese"
                }
            }
        }
    }
    /**
     * Select language model by language code
     * @param langCode String
     */
    fun setSelectedByLangCode(langCode: String)
    {
        // Only the first matching code is selected; if no code matches, the current selection
        // stays unchanged.
        for (i in 0 until itemCount)
        {
            if (langCode == list[i].langCode)
            {
                setSelectedPosition(i)
                break
            }
        }
    }

    /**
     * Deselect the previously selected item and select the item at the given position
     * @param position Int
     */
    fun setSelectedPosition(position: Int)
    {
        // Example: with row 2 selected, setSelectedPosition(4) clears item 2, notifies row 2,
        // marks item 4, notifies row 4 and stores 4.
        if (selectedPosition != -1)
        {
            list[selectedPosition].isSelected = false
            notifyItemChanged(selectedPosition)
        }
        // update model selection value
        list[position].isSelected = true
        notifyItemChanged(position)
        selectedPosition = position
    }
}
