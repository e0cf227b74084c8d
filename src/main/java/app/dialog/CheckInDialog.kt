package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.goals.list.Goal
import com.norsalor.altmessenger.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Goal check-in dialog. Reads the goal from the "param_goal" argument, takes a new value and a
 * comment, and hands them to listener. It does not dismiss itself; the listener closes it.
 */
class CheckInDialog: BottomSheetDialogFragment() {
    var listener: Listener? = null

    // The screens set the same listener under these names.
    var callback: Listener?
        get() = listener
        set(value) { listener = value }

    var checkInListener: Listener?
        get() = listener
        set(value) { listener = value }

    fun setOnClickHandler(handler: Listener) {
        listener = handler
    }

    interface Listener {
        fun onCheckIn(newValue: Float, comment: String?)
        fun onCancel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_check_in, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val goal = arguments?.getParcelable<Goal>("param_goal")
        view.findViewById<TextView>(R.id.tvGoalName).text = goal?.milestoneName
        val etNewValue = view.findViewById<EditText>(R.id.etNewValue)
        val etComment = view.findViewById<EditText>(R.id.etComment)
        if (goal != null) {
            etNewValue.setText(
                (if (goal.progressType == "METRIC") goal.currentValue else goal.progress).toString()
            )
        }
        view.findViewById<TextView>(R.id.tvCheckIn).setOnClickListener {
            // An empty or unreadable value is not sent.
            val newValue = etNewValue.text.toString().toFloatOrNull() ?: return@setOnClickListener
            listener?.onCheckIn(newValue, etComment.text.toString())
        }
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener { listener?.onCancel() }
    }

    /**
     * Closes the dialog; allowStateLoss closes it even after the host saved its state.
     */
    fun dismissDialog(allowStateLoss: Boolean, fromOnDismiss: Boolean) {
        if (allowStateLoss) dismissAllowingStateLoss() else dismiss()
    }
}
