/*
 * Shows a bottom sheet that lists objective names and reports taps, a create action and dismissal
 * through an ObjectivesListener. The list given to the constructor feeds an inner RecyclerView
 * adapter. Its view holders read names by position and pass clicked positions to the same
 * listener. Set the listener before the view is created, because the adapter captures its value at
 * that point. Later changes still reach the create button and dismissal, which read the property
 * on each call, but they do not reach row clicks.
 */
package app.goals.objective.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.search.BaseViewHolder
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.widgit.MaxHeightRecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The system recreates the sheet (a rotation, a restored process) through the no-argument
 * constructor: it comes back without its objectives and listener, so blank.
 */
class ObjectivesBottomSheet(objectives: ArrayList<Objective>? = null) : BottomSheetDialogFragment() {

    var listener: ObjectivesListener? = null
    private val objectives: ArrayList<Objective>?

    internal class ObjectivesAdapter(val context: Context, val objectives: ArrayList<Objective>, private val listener: ObjectivesListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return objectives.size
        }

        override fun onBindViewHolder(@NonNull holder: RecyclerView.ViewHolder, i: Int) {
            (holder as BaseViewHolder).bind(i)
        }

        @NonNull
        override fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(context)
            return ObjectiveViewHolder(inflater.inflate(R.layout.item_objective, parent, false))
        }

        internal inner class ObjectiveViewHolder(itemView: View) : BaseViewHolder(itemView) {
            private val description: TextView

            override fun bind(pos: Int) {
                description.text = objectives[pos].goalName
            }

            init {
                description = itemView.findViewById(R.id.tvDescription)
                // adapterPosition is read at click time. It can be RecyclerView.NO_POSITION (-1)
                // while the adapter is updating, and that value is passed on as is.
                itemView.setOnClickListener { if (listener != null) listener.onItemClicked(adapterPosition) }
            }
        }
    }

    init {
        this.objectives = objectives
    }

    @Nullable
    override fun onCreateView(@NonNull inflater: LayoutInflater, @Nullable container: ViewGroup?, @Nullable savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.objectives_bottomsheet, container, true)
    }

    override fun onViewCreated(view: View, @Nullable savedInstanceState: Bundle?) {
        val tvCreateNewObjective = requireView().findViewById<TextView>(R.id.tvCreateNewObjective)
        // The create button starts hidden, so its click listener below fires only if the view is
        // made visible again.
        tvCreateNewObjective.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvCreateNewObjective).setOnClickListener { if (listener != null) listener!!.onCreateObjective() }

        // With a null or empty list the RecyclerView gets no layout manager or adapter, so the
        // sheet shows no rows. Past this check the compiler treats objectives as non-null.
        if (objectives.isNullOrEmpty()) return

        val rvObjectives = requireView().findViewById<MaxHeightRecyclerView>(R.id.rvObjectives)
        rvObjectives.setHasFixedSize(true)
        val ctx = rvObjectives.context
        val lm = LinearLayoutManager(ctx)
        rvObjectives.setLayoutManager(lm)
        val adapter = ObjectivesAdapter(ctx, objectives, listener)
        rvObjectives.setAdapter(adapter)
    }

    override fun onDismiss(@NonNull dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the framework's own dismissal handling, so the listener is told only once the
        // dialog is already dismissing.
        if (listener != null) listener!!.onDismiss()
    }

    /**
     * onItemClicked receives an index into the same objectives list that was passed to the
     * constructor.
     */
    interface ObjectivesListener {
        fun onItemClicked(pos: Int)
        fun onCreateObjective()
        fun onDismiss()
    }

}
