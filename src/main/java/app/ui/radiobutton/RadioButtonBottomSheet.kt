/*
 * Builds a single-choice list from fragment arguments and reports the chosen index to a
 * RadioSelectListener. onViewCreated turns the labels_list strings into Items and hands them to
 * RadioOptionAdapter. The adapter calls onOptionSelected on each tap, and that method keeps one
 * Item selected. With disable_button set, the confirm button is hidden and a tap reports and
 * dismisses at once. Otherwise ConfirmClickListener reports the choice when the button is pressed.
 * The caller must assign listener before a choice is made, or the result is dropped.
 */
package app.ui.radiobutton

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.Logger
import com.norsalor.altmessenger.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * RadioButtonBottomSheet is BottomSheet to select items from the list of radio buttons.
 *
 */
class RadioButtonBottomSheet : BottomSheetDialogFragment(), RadioOptionAdapter.OptionListener {
    /**
     * Assigned only in onViewCreated, and only when labels_list is present. Since it is lateinit,
     * reading it earlier throws.
     */
    lateinit var itemsList: ArrayList<Item>
    private lateinit var adapter: RadioOptionAdapter
    var listener: RadioSelectListener? = null
    /**
     * Set false when disable_button is true, which makes onOptionSelected report and dismiss
     * immediately.
     */
    var buttonEnabled = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.zippi_radio_btn_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no arguments at all, the elvis branch dismisses the sheet.
        arguments?.let {
            val stringList = it.getStringArrayList("labels_list")
            if (stringList != null) {
                itemsList = ArrayList()
                stringList.forEach { entry ->
                    itemsList.add(Item(entry))
                }

                adapter = RadioOptionAdapter(itemsList, this)
                view.findViewById<RecyclerView>(R.id.rvRadioBtnBotmSheet).layoutManager = LinearLayoutManager(this.requireContext(), LinearLayoutManager.VERTICAL, false)
                view.findViewById<RecyclerView>(R.id.rvRadioBtnBotmSheet).adapter = adapter
            } else {
                dismiss()
            }

            // getBoolean returns false for a missing key, so the button shows unless
            // disable_button is explicitly true.
            if (it.getBoolean("disable_button")) {
                view.findViewById<Button>(R.id.btnRadioBtnBotmSheet).visibility = View.GONE
                buttonEnabled = false
            } else {
                view.findViewById<Button>(R.id.btnRadioBtnBotmSheet).setOnClickListener(ConfirmClickListener(this))
            }

            // The title and button text fall back to defaults when action_label or button_text is
            // missing.
            view.findViewById<TextView>(R.id.tvRadioBtnBSTitle).text = it.getString("action_label", "Select an option")
            view.findViewById<Button>(R.id.btnRadioBtnBotmSheet).text = it.getString("button_text", this.requireContext().getString(R.string.update))

        } ?: dismiss()
    }

    override fun onOptionSelected(position: Int) {
        // removing selected options from previous items
        itemsList.forEachIndexed { index, item ->
            if (item.selected) {
                item.selected = false
                // Each previously selected row is notified individually so it rebinds.
                adapter.notifyItemChanged(index)
            }
        }

        // selecting the current item
        itemsList[position].selected = true
        // Combined with the clearing loop, this moves the mark from one row to another. For
        // example, going from 2 to 4 notifies rows 2 and 4.
        adapter.notifyItemRangeChanged(position, 1)

        // if button is disabled then call listener and dialog dismiss
        if (!buttonEnabled) {
            listener?.onSelected(position)
            Logger.log(
                TAG,
                "Listener is false = ${listener == null}"
            )
            dismiss()
        }
    }

    /**
     * Model class contains label and selected state of the radio option
     */
    data class Item(val label: String, var selected: Boolean = false)

    companion object {
        val TAG: String = RadioButtonBottomSheet::class.java.simpleName
    }
}
