/*
 * Turns the goals list into one row per entry, picking the row layout from the ordinal of each
 * entry's type. Edit rows are filled from the entry's saved milestone or, for a new row, from a
 * fresh Milestone and the objective's due date. Save, delete and edit taps only report the row's
 * current position, and a milestone for save, to the listener. The adapter never changes goals or
 * calls notify itself, so the listener's side has to update the list and refresh the rows after
 * each callback.
 */
package app.goals.objective.ui

import android.app.DatePickerDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.search.BaseViewHolder
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.dashboard.fragment.goals.create.CreateGoalsForAdapter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Rows of the create-goal screen. A CREATE row edits a milestone and saves it through
 * onItemUpdated; a CREATED row shows the saved milestone, and editing it goes back through
 * onItemCancelled. Both kinds can be removed.
 */
class GoalsAdapter(
    val context: Context,
    val goals: ArrayList<CreateGoalsForAdapter>,
    val listener: ItemListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The selected objective. New rows take its due date; a change takes effect when rows are
     * bound again.
     */
    var objective: Objective? = null

    /**
     * Each callback gets the adapter position read at the moment of the tap, so it indexes goals
     * as the adapter sees it then.
     */
    interface ItemListener {
        fun onItemUpdated(position: Int, item: Milestone)
        fun onItemRemoved(position: Int)
        fun onItemCancelled(position: Int)
    }

    override fun getItemCount(): Int {
        return goals.size
    }

    /**
     * Rows of both kinds can sit in one list, so the view type has to come from each entry rather
     * than from the adapter as a whole.
     */
    override fun getItemViewType(position: Int): Int {
        return goals[position].type.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than the CREATE ordinal gets the saved-milestone layout.
        return if (viewType == CreateGoalsForAdapter.Type.CREATE.ordinal) {
            CreateViewHolder(LayoutInflater.from(context).inflate(R.layout.item_create_milestone, parent, false))
        } else {
            CreatedViewHolder(LayoutInflater.from(context).inflate(R.layout.item_created_milestone, parent, false))
        }
    }

    /**
     * The cast holds because onCreateViewHolder only creates BaseViewHolder subclasses.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BaseViewHolder).bind(position)
    }

    inner class CreateViewHolder(itemView: View) : BaseViewHolder(itemView), View.OnClickListener {
        val etMilestoneName = itemView.findViewById<EditText>(R.id.etMilestoneName)
        val tvMilestoneStartDate = itemView.findViewById<TextView>(R.id.tvMilestoneStartDate)
        val tvMilestoneDueDate = itemView.findViewById<TextView>(R.id.tvMilestoneDueDate)
        val tvSave = itemView.findViewById<TextView>(R.id.tvSave)
        val tvDelete = itemView.findViewById<TextView>(R.id.tvDelete)

        override fun bind(position: Int) {
            // A row that was saved before keeps its milestone while it is edited again.
            val item = goals[position].item
            if (item != null) {
                etMilestoneName.setText(item.milestoneName)
                tvMilestoneStartDate.text = item.getStartDateFormatted()
                tvMilestoneDueDate.text = item.getDueDateFormatted()
            } else {
                // With no objective the new milestone gets goal id 0, and the due date falls back
                // to that milestone's own formatted due date.
                val milestone = Milestone(objective?.goalId ?: 0)
                etMilestoneName.setText("")
                tvMilestoneStartDate.text = milestone.getStartDateFormatted()
                tvMilestoneDueDate.text = objective?.dueDateFormatted ?: milestone.getDueDateFormatted()
            }
            // The holder is its own click listener and each bind sets that same listener again, so
            // rebinding never stacks handlers.
            tvMilestoneStartDate.setOnClickListener(this)
            tvMilestoneDueDate.setOnClickListener(this)
            tvSave.setOnClickListener(this)
            tvDelete.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            val position = adapterPosition
            // NO_POSITION (-1) means the row is leaving the list or is not laid out yet; reading
            // goals with it would fail.
            if (position == RecyclerView.NO_POSITION) return
            when (view!!.id) {
                R.id.tvSave -> {
                    // A saved milestone is changed in place, so the object held in goals already
                    // has the new name and dates before onItemUpdated runs.
                    val milestone = goals[position].item ?: Milestone(objective?.goalId ?: 0)
                    milestone.milestoneName = etMilestoneName.text.toString().trim()
                    // The dates are taken as the text shown in the row, the same text the date
                    // pickers read and write.
                    milestone.setStartDate(tvMilestoneStartDate.text.toString())
                    milestone.setDueDate(tvMilestoneDueDate.text.toString())
                    listener.onItemUpdated(position, milestone)
                }
                R.id.tvDelete -> listener.onItemRemoved(position)
                R.id.tvMilestoneStartDate, R.id.tvMilestoneDueDate -> {
                    // The picker opens on the date shown, in the same "dd MMM yyyy" form.
                    val dateView = view as TextView
                    val calendar = Calendar.getInstance()
                    // The text is read with English month names whatever the device locale, so the
                    // same text parses alike on every device.
                    calendar.timeInMillis = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
                        .parse(dateView.text.toString())!!.time
                    // Calendar months count from 0, as DatePickerDialog's month argument does, so
                    // the month goes across unchanged; one listener class serves both date fields
                    // because it is given the tapped view.
                    DatePickerDialog(
                        context, DueDatePickerListener(dateView), calendar[Calendar.YEAR],
                        calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]
                    ).show()
                }
            }
        }
    }

    inner class CreatedViewHolder(itemView: View) : BaseViewHolder(itemView), View.OnClickListener {
        val tvMilestoneName = itemView.findViewById<TextView>(R.id.tvMilestoneName)
        val tvMilestoneDates = itemView.findViewById<TextView>(R.id.tvMilestoneDates)
        val tvEdit = itemView.findViewById<TextView>(R.id.tvEdit)
        val tvDelete = itemView.findViewById<TextView>(R.id.tvDelete)

        override fun bind(position: Int) {
            val item = goals[position].item
            tvMilestoneName.text = item?.milestoneName
            // A row with a milestone shows its start and due dates joined by " - "; a row without
            // one shows no dates.
            tvMilestoneDates.text = if (item != null) "${item.getStartDateFormatted()} - ${item.getDueDateFormatted()}" else ""
            tvEdit.setOnClickListener(this)
            tvDelete.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            val position = adapterPosition
            if (position == RecyclerView.NO_POSITION) return
            when (view!!.id) {
                R.id.tvEdit -> listener.onItemCancelled(position)
                R.id.tvDelete -> listener.onItemRemoved(position)
            }
        }
    }
}
