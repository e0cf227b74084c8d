/*
 * Binds the add button of UpdateGroupGoalsActivity. A click reads space-separated goals from the
 * edit field and merges them into the activity's goals list. It drops one-character and empty
 * entries and removes duplicates. It then sends the list comma-joined through the presenter and
 * clears the field. The click does nothing unless the network is available and goalArray is
 * non-empty.
 */
package com.norsalor.altmessenger.ui.chat.group.updategroup

import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import app.util.AppUtils
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.base.BaseActivity_ViewBinding

class UpdateGroupGoalsActivity_ViewBinding(
    activity: UpdateGroupGoalsActivity,
    view: View
) : BaseActivity_ViewBinding(
    activity, view
) {
    private var target: UpdateGroupGoalsActivity? = activity
    private var addButton: View? = null
    override fun unbind() {
        // A second unbind fails here, before any listener is touched.
        // (target here is the base binding's field, which super.unbind checks and clears)
        target ?: throw IllegalStateException("Bindings already cleared.")
        addButton!!.setOnClickListener(null)
        addButton = null
        super.unbind()
    }

    init {
        addButton = Utils.findRequiredView(view, R.id.btnAdd, "method 'onAddBtnClick\$app_productionRelease'")
        addButton!!.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                if (AppUtils.isNetworkAvailable(activity)) {
                    // The selection is reset even when goalArray is empty and nothing else
                    // happens.
                    activity.selectedIndex = -1
                    if (activity.goalArray.isNotEmpty()) {
                        val edtGoals = activity.findViewById<AppCompatEditText>(R.id.edtGoals)
                        val goals = edtGoals.text.toString()
                        // Goals are entered separated by spaces
                        val splitSpace: List<String> =
                            Regex(" ").split(goals, 0)
                        // dropLastWhile removes only trailing empty strings: "run  swim " splits
                        // to run, "", swim, "" and becomes run, "", swim, so the inner empty entry
                        // is left for the filter below.
                        val stringArray =
                            splitSpace.dropLastWhile { it.isEmpty() }
                                .toTypedArray()

                        val goalsList = activity.goals
                        // New words are appended to the goals already held; goals must be non-null
                        // here.
                        goalsList!!.addAll(listOf(*stringArray))

                        // Keep only goals longer than one character, without duplicates
                        val convertedUniqueList = ArrayList<String>()
                        // Example: existing run plus input "run go x" gives run, run, go, x; the
                        // filter drops x, leaving run, run, go.
                        for (item in goalsList) {
                            if(item.length==1){
                                continue
                            }else{
                                if(item.isEmpty()){
                                    continue
                                }else{
                                    convertedUniqueList.add(item)
                                }
                            }
                        }
                       // The HashSet removes duplicates but not order, so the refilled list and
                       // the joined string follow set iteration order.
                       val set:Set<String> =  HashSet<String>(convertedUniqueList)

                       activity.goals!!.clear()

                        activity.goals!!.addAll(set)

                        // Goals {run, go} are sent as "run,go" in set order, and an empty list is
                        // sent as "".
                        activity.presenter.sendRequest(
                            if (activity.goals.isNullOrEmpty()) "" else TextUtils.join(",",
                                activity.goals
                            ),null,true)

                        val text = activity.findViewById<AppCompatEditText>(R.id.edtGoals)
                        // The field is cleared only after the request is issued.
                        text.text!!.clear()
                    }
                }
            }
        })
    }
}
