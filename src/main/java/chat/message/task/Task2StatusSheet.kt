/*
 * Shows a bottom sheet for choosing a task's status, marking the chosen one with a filled circle.
 * newInstance stores the starting status in the arguments; onViewCreated reads it back and draws
 * the icons without closing. It shows only the re-open row for Completed, or else the open,
 * in-progress and completed rows. A tap on a row that differs from the starting status sets
 * status, redraws, tells statusListener and dismisses the sheet.
 */
package chat.message.task

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.enums.Task2Status
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class Task2StatusSheet : BottomSheetDialogFragment() {

    /**
     * Must be set by the caller before a tap for the change to be reported; when null, the sheet
     * still closes.
     */
    var statusListener: OnStatusChangedListener? = null

    /**
     * Holds the last status the user tapped; it stays None until a tap changes it, since only the
     * click handlers set it.
     */
    var status: Task2Status = Task2Status.None
        private set

    companion object {
        /**
         * This is the only way the status argument is supplied; onViewCreated asserts it is
         * present and throws if it is missing.
         */
        fun newInstance(taskStatus: Task2Status) =
                Task2StatusSheet().apply {
                    arguments = Bundle().apply {
                        putSerializable("param_task_status", taskStatus)
                    }
                }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.task2_status_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This local val shadows the status property, so each click check below compares against
        // the starting status, not the latest tap.
        val status = (arguments?.getSerializable("param_task_status") as? Task2Status)!!
        updateStatusIcons(status, false)
        // A completed task can only be re-opened; any other status offers the three regular
        // choices.
        if (status == Task2Status.Completed) {
            view.findViewById<LinearLayout>(R.id.layoutOpenInProgressAndCompleted).visibility = View.GONE
            view.findViewById<RelativeLayout>(R.id.layoutReOpen).visibility = View.VISIBLE
        } else {
            view.findViewById<RelativeLayout>(R.id.layoutReOpen).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.layoutOpenInProgressAndCompleted).visibility = View.VISIBLE
        }

        view.findViewById<RelativeLayout>(R.id.layoutReOpen).setOnClickListener {
            if (status != Task2Status.ReOpen) {
                this.status = Task2Status.ReOpen
                updateStatusIcons(Task2Status.ReOpen)
            }
        }
        view.findViewById<RelativeLayout>(R.id.layoutOpen).setOnClickListener {
            if (status != Task2Status.Open) {
                this.status = Task2Status.Open
                updateStatusIcons(Task2Status.Open)
            }
        }
        view.findViewById<RelativeLayout>(R.id.layoutInProgress).setOnClickListener {
            if (status != Task2Status.InProgress) {
                this.status = Task2Status.InProgress
                updateStatusIcons(Task2Status.InProgress)
            }
        }
        view.findViewById<RelativeLayout>(R.id.layoutCompleted).setOnClickListener {
            if (status != Task2Status.Completed) {
                this.status = Task2Status.Completed
                updateStatusIcons(Task2Status.Completed)
            }
        }
    }
    /**
     * The three circles are reset first, so at most one shows as selected; ReOpen and None leave
     * all three unselected.
     */
    fun updateStatusIcons(status: Task2Status, closeSheet : Boolean = true) {
        requireView().findViewById<ImageView>(R.id.ivOpen).setImageResource(R.drawable.shape_unselected_circle)
        requireView().findViewById<ImageView>(R.id.ivInProgress).setImageResource(R.drawable.shape_unselected_circle)
        requireView().findViewById<ImageView>(R.id.ivCompleted).setImageResource(R.drawable.shape_unselected_circle)
        when (status) {
            Task2Status.None -> {

            }
            Task2Status.ReOpen -> {

            }
            Task2Status.Open -> {
                requireView().findViewById<ImageView>(R.id.ivOpen).setImageResource(R.drawable.shape_selected_circle)
            }
            Task2Status.InProgress -> {
                requireView().findViewById<ImageView>(R.id.ivInProgress).setImageResource(R.drawable.shape_selected_circle)
            }
            Task2Status.Completed -> {
                requireView().findViewById<ImageView>(R.id.ivCompleted).setImageResource(R.drawable.shape_selected_circle)
            }
            else -> {}
        }
        // The initial draw passes false, so the listener is not told and the sheet stays open;
        // taps use the default true.
        if (closeSheet) {
            statusListener?.onStatusChanged(status)
            dismiss()
        }
    }

    interface OnStatusChangedListener {
        fun onStatusChanged(status: Task2Status)
    }
}
