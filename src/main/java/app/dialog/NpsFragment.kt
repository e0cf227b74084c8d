/*
 * A bottom-sheet survey that asks for a 0–10 rating and an optional comment, then reports submit,
 * remind-later or close through the host activity reached via the dismiss listener. onViewCreated
 * fills the title and prompt from arguments and builds a RecyclerView of rating items, which it
 * then hides. It uses a colored row of eleven fixed TextViews as the live rating control. Tapping
 * a rating enables Submit and reveals the thanks-and-suggestion section. Submit and remind-later
 * clear showOnDismiss before dismissing, so onDismiss sends a close only when the sheet is closed
 * some other way.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.search.BaseViewHolder
import app.ui.listener.ItemClickListener
import app.util.Logger
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.axmpp.iq.IQNps
import com.norsalor.altmessenger.ui.base.BaseActivity.NpsResultListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class NpsFragment : BottomSheetDialogFragment() {
    /**
     * Every button handler and onDismiss cast this to NpsResultListener to reach the host
     * activity, so another type throws; a null value turns those handlers into no-ops.
     */
    var dismissListener: NpsListener? = null
    /**
     * Read from the "Width" argument; each adapter cell is a twelfth of it.
     */
    var width: Double = 0.0
    /**
     * These fields track the current cell in the fixed tv0..tv10 row; selectedRating is also the
     * value Submit sends.
     */
    var selectedBackground: GradientDrawable? = null
    var selectedRating = DEFAULT_RATING
    var selectedView: TextView? = null
    /**
     * Cleared by the submit and remind-later handlers so that their dismissal does not also report
     * a close.
     */
    var showOnDismiss = true
    var active = true

    companion object {
        /**
         * The starting value of selectedRating, so a Submit before any rating tap sends 0.
         */
        const val DEFAULT_RATING = 0
    }

    interface NpsListener {
        fun onRatingSubmit(rating: Double, feedbackComment: String?, startComment: String?)
        fun onDismiss(neverRemind: Boolean)
        fun onFeedbackSkipped()
    }

    /**
     * The selection flag lives on the item so that bind can redraw the selected state when holders
     * are reused.
     */
    class RatingItem(val value: Int) {
        var selected = false
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Opens the sheet fully expanded rather than collapsed.
        dialog?.setOnShowListener(ExpandOnShowListener)
        return inflater.inflate(R.layout.nps_bottom_sheet, container, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger.log("NPS", "onViewCreated()")
        // Without arguments there is no title, prompt or width to show, so the sheet closes
        // itself.
        if (null == arguments) {
            dismiss()
            return
        }
        requireView().findViewById<TextView>(R.id.tvNPSTitle).text = requireArguments().getString("param_title")
        requireView().findViewById<TextView>(R.id.tvNPSCommentText).text = requireArguments().getString("param_comment_text")
        // A missing "Width" key reads as 0.0, which makes every adapter cell zero wide.
        width = requireArguments().getDouble("Width")
        // Initialize and populate rating items
        val ratings = ArrayList<RatingItem>()
        // Eleven items with values 0 through 10, one per scale point.
        for (i in 0..10) {
            ratings.add(RatingItem(i))
        }
        // Initialize RecyclerView and RatingAdapter
        val adapter = RatingAdapter(context!!, ratings, width)
        // Set the adapter to RecyclerView
        val rvRating = requireView().findViewById<RecyclerView>(R.id.rvRating)
        rvRating.setHasFixedSize(true)
        rvRating.layoutManager =
            LinearLayoutManager(rvRating.context, LinearLayoutManager.HORIZONTAL, false)
        rvRating.adapter = adapter
        // Moves the selection by clearing the old item, marking the new one and redrawing both;
        // the choice is stored on the items and in adapter.selectedPosition.
        adapter.itemClickListener = object : ItemClickListener {
            override fun onItemClicked(view: View?, position: Int) {
                // Ignores positions past the last item.
                if (position > ratings.size - 1)
                    return
                if (adapter.selectedPosition != -1) {
                    adapter.items[adapter.selectedPosition].selected = false
                    adapter.notifyItemChanged(adapter.selectedPosition)
                }
                adapter.items[position].selected = true
                adapter.notifyItemRangeChanged(position, 1)
                adapter.selectedPosition = position

                requireView().findViewById<Button>(R.id.btnSubmit).isEnabled = true
                requireView().findViewById<LinearLayout>(R.id.thanksAndSuggestion).visibility =
                    View.VISIBLE
            }
        }

        // The rating comes from selectedRating, which the fixed-row handler sets; the watcher has
        // already removed newlines from the comment.
        requireView().findViewById<Button>(R.id.btnSubmit).setOnClickListener{
            if (null != dismissListener) {
                val comment = requireView().findViewById<EditText>(R.id.edComment).text.toString()
                // The host activity holds the NPS config and sends the request; once it is
                // finishing, nothing is sent.
                val baseActivity = (dismissListener as NpsResultListener).activity
                if (!baseActivity.isFinishing) {
                    baseActivity.npsConfig.isNpsShown = true
                    baseActivity.sendNpsRequest(IQNps.Action.ACTION_SUBMIT, selectedRating, comment)
                    // Clears showOnDismiss on the activity's npsDialog before dismissing it, so
                    // onDismiss skips the close request.
                    val npsFragment = baseActivity.npsDialog
                    npsFragment.showOnDismiss = false
                    npsFragment.dismiss()
                }
            }
        }
        // Follows the same flow as Submit but sends remind-me-later with a zero rating and an
        // empty comment.
        requireView().findViewById<TextView>(R.id.btnRemindLater).setOnClickListener{
            if (null != dismissListener) {
                val baseActivity = (dismissListener as NpsResultListener).activity
                if (!baseActivity.isFinishing) {
                    baseActivity.npsConfig.isNpsShown = true
                    baseActivity.sendNpsRequest(IQNps.Action.ACTION_REMIND_ME_LATER, 0, "")
                    val npsFragment = baseActivity.npsDialog
                    npsFragment.showOnDismiss = false
                    npsFragment.dismiss()
                }
            }
        }
        // Keeps the feedback comment on a single line.
        requireView().findViewById<EditText>(R.id.edComment).addTextChangedListener(NewlineStripWatcher())

        // The fixed tv0..tv10 row is used instead of the rating list
        requireView().findViewById<RecyclerView>(R.id.rvRating).visibility = View.GONE
        // The eleven fixed cells in scale order; each cell's text is parsed as its rating, so the
        // labels must be the numbers 0 to 10.
        val views: ArrayList<TextView> = ArrayList()
        views.add(requireView().findViewById(R.id.tv0))
        views.add(requireView().findViewById(R.id.tv1))
        views.add(requireView().findViewById(R.id.tv2))
        views.add(requireView().findViewById(R.id.tv3))
        views.add(requireView().findViewById(R.id.tv4))
        views.add(requireView().findViewById(R.id.tv5))
        views.add(requireView().findViewById(R.id.tv6))
        views.add(requireView().findViewById(R.id.tv7))
        views.add(requireView().findViewById(R.id.tv8))
        views.add(requireView().findViewById(R.id.tv9))
        views.add(requireView().findViewById(R.id.tv10))
        for (view in views) {
            // A background that is not a GradientDrawable makes this cast throw; a null background
            // skips coloring, but the cell still gets its click handler.
            val shapeDrawable = view.background as GradientDrawable?
            if (shapeDrawable != null) {
                // The color bands are 0–6 pink, 7–8 orange and 9–10 green; for example, a cell
                // reading "8" gets orangeForRatingScale.
                val ratingValue = view.text.toString().toInt()
                shapeDrawable.setColor(
                    ContextCompat.getColor(
                        context!!,
                        if (ratingValue in 0..6) {
                            R.color.pinkForRatingScale
                        } else if (ratingValue in 7..8) {
                            R.color.orangeForRatingScale
                        } else {
                            R.color.greenForRatingScale
                        }
                    )
                )
            }
            // The lambda parameter shadows the loop variable; both refer to the tapped cell.
            view.setOnClickListener { view ->
                requireView().findViewById<Button>(R.id.btnSubmit).isEnabled = true
                requireView().findViewById<LinearLayout>(R.id.thanksAndSuggestion).visibility =
                    View.VISIBLE

                // The previous cell's background must be restored before selectedRating is
                // overwritten, because its band is looked up from the old rating; tapping 3 and
                // then 9 returns the 3 cell to plain pink and paints the 9 cell
                // greenForRatingScaleSelected.
                if (selectedBackground != null) {
                    val oldRatingValue = Integer.valueOf(selectedRating)
                    selectedBackground!!.setColor(
                        ContextCompat.getColor(
                            context!!,
                            if (oldRatingValue in 0..6)
                                R.color.pinkForRatingScale
                            else if (oldRatingValue in 7..8)
                                R.color.orangeForRatingScale
                            else R.color.greenForRatingScale
                        )
                    )
                }

                // Resets the previous cell's text to the normal color.
                if (selectedView != null)
                    selectedView!!.setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.textColorBlack80
                        )
                    )

                // Records the new cell and parses its label as the rating that Submit will send.
                selectedView = view as TextView?
                selectedRating =
                    (selectedView!!.text.toString()).toInt()

                (view as TextView).setTextColor(ContextCompat.getColor(context!!, R.color.colorAccent))

                // Kept so that the next tap can restore this cell's unselected color.
                selectedBackground = (view as TextView).background as GradientDrawable
                val newRatingValue = Integer.valueOf(selectedRating)
                selectedBackground!!.setColor(
                    ContextCompat.getColor(
                        context!!,
                        if (newRatingValue in 0..6)
                            R.color.pinkForRatingScaleSelected
                        else if (newRatingValue in 7..8)
                            R.color.orangeForRatingScaleSelected
                        else R.color.greenForRatingScaleSelected
                    )
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The adapter for the hidden list; its cells are TextViews colored by the same bands as the
     * fixed row.
     */
    class RatingAdapter(
        val context: Context,
        val items: ArrayList<RatingItem>,
        val itemWidth: Double
    ) :
        RecyclerView.Adapter<BaseViewHolder>() {
        /**
         * Must be assigned before any row is clicked, or the lateinit access throws.
         */
        lateinit var itemClickListener: ItemClickListener
        /**
         * -1 means that no item is selected yet.
         */
        var selectedPosition: Int = -1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RatingViewHolder {
            return RatingViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_nps_rating, parent, false)
            )
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            holder.bind(position)
        }

        inner class RatingViewHolder(itemView: View) : BaseViewHolder(itemView) {
            init {
                // Reports the holder's current adapter position so the fragment can move the
                // selection.
                itemView.setOnClickListener { view ->
                    itemClickListener.onItemClicked(view, adapterPosition)
                }
            }

            /**
             * With a width of 1080 each cell is 90 pixels wide, so the eleven cells take 990; the
             * item layout's root must be a TextView.
             */
            override fun bind(position: Int) {
                val item = items[position]
                (itemView as TextView).text = item.value.toString()
                (itemView as TextView).layoutParams
                    .width = (itemWidth / 12).toInt()
                // The first and last cells get the left and right shapes; every fill is replaced
                // below, so each resource only supplies the shape.
                if (position == 0)
                    (itemView as TextView).setBackgroundResource(R.drawable.bg_rating_button_left)
                else if (position == items.size -1)

                    (itemView as TextView).setBackgroundResource(R.drawable.bg_rating_button_right)
                else
                    (itemView as TextView).setBackgroundResource(R.drawable.bg_rating_button_pink)
                // The chosen drawable must be a GradientDrawable, or the cast throws.
                val shapeDrawable: GradientDrawable =
                    (itemView as TextView).background as GradientDrawable
                // Selected items get accent text and the selected shade of their band; others get
                // black text and the plain band, and both branches run because holders are reused.
                if (item.selected) {
                    (itemView as TextView).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.colorAccent
                        )
                    )

                    shapeDrawable.setColor(
                        ContextCompat.getColor(
                            context,
                            if (item.value in 0..6)
                                R.color.pinkForRatingScaleSelected
                            else if (item.value in 7..8)
                                R.color.orangeForRatingScaleSelected
                            else R.color.greenForRatingScaleSelected
                        )
                    )
                } else {

                    (itemView as TextView).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.textColorBlack80
                        )
                    )
                    shapeDrawable.setColor(
                        ContextCompat.getColor(
                            context,
                            if (item.value in 0..6)
                                R.color.pinkForRatingScale
                            else if (item.value in 7..8)
                                R.color.orangeForRatingScale
                            else R.color.greenForRatingScale
                        )
                    )

                }

            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

    }


    /**
     * Marks the sheet inactive, then reports a close only if Submit or remind-later did not close
     * it and the host activity is still running.
     */
    override fun onDismiss(dialog: DialogInterface) {
        active = false
        if (showOnDismiss) {
            if (dismissListener != null) {
                val baseActivity = (dismissListener as NpsResultListener).activity
                if (!baseActivity.isFinishing) {
                    baseActivity.npsConfig.isNpsShown = true
                    baseActivity.sendNpsRequest(IQNps.Action.ACTION_CLOSE, 0, "")
                }
            }
        }
        super.onDismiss(dialog)
    }

}
