/*
 * A bottom sheet that offers three mute durations (one day, one week, forever) and forwards the
 * tapped choice and the sheet's dismissal to a listener the caller assigns. A true "For DND"
 * argument only swaps the title text; the options stay the same. The listener must be set before
 * the sheet is dismissed, because onDismiss asserts it is non-null.
 */
package app.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.dashboard.HowLong
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class MuteFragment: BottomSheetDialogFragment() {
    /**
     * A plain field, so it is not saved with the fragment and must be set again after recreation;
     * while it is null, duration taps do nothing.
     */
    var listener: MuteListener? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface MuteListener{
        fun onDurationSelected(howLong: HowLong)
        fun onDismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.mute_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val forDND = arguments?.getBoolean("For DND", false) ?: false
        if (forDND)
            requireView().findViewById<TextView>(R.id.tvMuteBottomSheetTitle).setText(R.string.activate_dnd_for)
        // Picking a duration does not close the sheet here; only the listener is told.
        requireView().findViewById<TextView>(R.id.tvOneDay).setOnClickListener{listener?.onDurationSelected(HowLong.ONE_DAY)}
        requireView().findViewById<TextView>(R.id.tvOneWeek).setOnClickListener{listener?.onDurationSelected(HowLong.ONE_WEEK)}
        requireView().findViewById<TextView>(R.id.tvForever).setOnClickListener{listener?.onDurationSelected(HowLong.FOREVER)}
    }

    override fun onDismiss(dialog: DialogInterface) {
        listener!!.onDismiss()
        super.onDismiss(dialog)
    }
}
