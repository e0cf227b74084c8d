/*
 * Binds an ArrayList of Goal into RecyclerView rows inflated from item_goals_new, one
 * GoalViewHolder per row. bind shows a section label at the start of each run of overdue goals and
 * a divider only between neighbours in the same overdue state, so overdue goals read as one group
 * when they sit together. Titles are highlighted against searchQuery, and progress appears as text
 * and a colored ring. Row clicks go to the optional listener together with showAssociatedJid.
 */
package app.goals.list

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.search.BaseViewHolder
import app.util.AppUtils
import com.budiyev.android.circularprogressbar.CircularProgressBar
import com.norsalor.altmessenger.R
import java.text.DecimalFormat
import java.util.regex.Pattern

class GoalsAdapter(
        val context: Context,
        val goals: ArrayList<Goal>,
        val showAssociatedJid: Boolean = false,
        val hideDetails: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * An empty value disables highlighting; setting it does not rebind rows, so the caller has to
     * notify the adapter afterwards.
     */
    var searchQuery: String = ""
    /**
     * Clicks are ignored while this is null.
     */
    var listener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return goals.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BaseViewHolder).bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return GoalViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goals_new, parent, false));
    }

    interface OnItemClickListener {
        // List item click
        fun onItemClick(view: View, position: Int, showAssociatedJid: Boolean)
    }

    /**
     * Views are looked up once per holder and reused across bind calls, so every bind has to set
     * each view's visibility in both branches.
     */
    inner class GoalViewHolder(itemView: View) : BaseViewHolder(itemView), View.OnClickListener {
        val tvLabel = itemView.findViewById<TextView>(R.id.tvLabel)
        val tvTitle = itemView.findViewById<TextView>(R.id.tvGoalsTitle)
        val tvDescription = itemView.findViewById<TextView>(R.id.tvDescription)
        val tvOkrProgress = itemView.findViewById<TextView>(R.id.tvOkrProgress)
        val progressBar = itemView.findViewById<CircularProgressBar>(R.id.progressBar)
        val tvAssociatedJid = itemView.findViewById<TextView>(R.id.tvAssociatedJid)
        val tvDueDate = itemView.findViewById<TextView>(R.id.tvDueDate)
        val divider = itemView.findViewById<View>(R.id.divider)
        val metricValues = itemView.findViewById<TextView>(R.id.tvMetric)
        val tvCheckIn = itemView.findViewById<TextView>(R.id.tvCheckIn)
        val paddingStart = itemView.findViewById<View>(R.id.paddingStart)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            listener?.onItemClick(v!!, adapterPosition, showAssociatedJid)
        }

        override fun bind(pos: Int) {
            val goal = goals[pos]
            // The label shows for an overdue goal that is first in the list or follows a
            // non-overdue one; for example, flags [false, true, true, false, true] give labels at
            // positions 1 and 4. hideDetails suppresses it.
            tvLabel.visibility = if (!hideDetails && goal.isPastOverdue
                    && (pos == 0 || (pos > 0 && goal.isPastOverdue != goals[pos - 1].isPastOverdue)))
                View.VISIBLE
            else
                View.GONE

            setHighlightedText(tvTitle, goal.milestoneName)
            setHighlightedText(tvDescription, goal.goalName)

            // Negative percentages clamp to 0, so -5 shows 0% and an empty ring.
            val okrProgress = if (goal.milestoneProgressPercentage < 0) 0f else goal.milestoneProgressPercentage
            val spannedOkrProgress = SpannableString("${okrProgress.toInt()}%")

            // Shrinks only the final character, the % sign, to 60%; for "42%" the span covers
            // index 2 to 3.
            spannedOkrProgress.setSpan(RelativeSizeSpan(0.6f),
                    spannedOkrProgress.lastIndex, spannedOkrProgress.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvOkrProgress.setText(spannedOkrProgress, TextView.BufferType.SPANNABLE)

            progressBar.setProgress(okrProgress)

            tvAssociatedJid.text = goal.ownerName
            paddingStart.visibility = if (hideDetails) View.GONE else View.VISIBLE
            // equals on a nullable String returns false for null, so a null type hides the metric
            // line. For example, current 42.5 and target 100 give "42.50 / 100.00" inside the
            // achieved string.
            if (goal.milestoneProgressType.equals("METRIC")) {
                val targetValue = DecimalFormat("0.00").format(goal.metricTargetValue)
                val currentValue = DecimalFormat("0.00").format(goal.metricCurrentValue)
                metricValues.text = context.getString(R.string.achieved, "$currentValue / $targetValue")
                metricValues.visibility = View.VISIBLE
            } else metricValues.visibility = View.GONE

            // The owner name and the check-in prompt are mutually exclusive.
            if (showAssociatedJid) {
                tvAssociatedJid.visibility = View.VISIBLE
                tvCheckIn.visibility = View.GONE
            } else {
                tvAssociatedJid.visibility = View.GONE
                tvCheckIn.visibility = View.VISIBLE
            }

            // Any value other than RED or ORANGE, including null, draws green.
            when (goal.milestoneColorStatus) {
                "RED" -> progressBar.setForegroundStrokeColor(ContextCompat.getColor(context, R.color.progressQiloRed))
                "ORANGE" -> progressBar.setForegroundStrokeColor(ContextCompat.getColor(context, R.color.progressQiloOrange))
                else -> progressBar.setForegroundStrokeColor(ContextCompat.getColor(context, R.color.progressQiloGreen))
            }

            // Requires a non-null due date, as isPastOverdue above does.
            tvDueDate.text = context.getString(R.string.due_on, goal.milestoneDueDate!!)

            // The divider shows only when a next row exists and shares this goal's overdue state;
            // for [true, true, false] only position 0 gets one, leaving the boundary before the
            // next group and the list end without one.
            if (pos != goals.size - 1
                    && (pos >= goals.size - 1 || goal.isPastOverdue == goals[pos + 1].isPastOverdue)
            )
                divider.visibility = View.VISIBLE
            else
                divider.visibility = View.GONE

        }

        /**
         * Null or empty text, or an empty query, is set unstyled. Otherwise the query becomes a
         * pattern through AppUtils.buildRegexSafe, matched case-insensitively, and each
         * non-overlapping match gets its own background span.
         */
        private fun setHighlightedText(tv: TextView, value: String?) {
            if (value.isNullOrEmpty() || searchQuery.isEmpty()) {
                tv.text = value
                return
            }
            val word = SpannableString(value)
            val pattern = Pattern.compile(AppUtils.buildRegexSafe(searchQuery), Pattern.CASE_INSENSITIVE)
            val matcher = pattern.matcher(word)

            while (matcher.find()) {
                word.setSpan(BackgroundColorSpan(ContextCompat.getColor(context, R.color.searchedTextReceiver)),
                        matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            tv.text = word
        }
    }
}
