/*
 * Reports whether a task may be added: it returns false when any entry in the given list has the
 * same jid as the stored task, and true when none does or when the stored task is null.
 */
package app.chat.task2.presenter

import app.model.Task2DrawerData
import io.reactivex.functions.Function

class DuplicateFilter(private val task: Task2DrawerData?) :
    Function<ArrayList<Task2DrawerData>, Boolean> {
    override fun apply(originalTask: ArrayList<Task2DrawerData>): Boolean {
        var shouldAdd = true
        for (newTask in originalTask) {
            if (task != null && task.jid == newTask.jid) {
                shouldAdd = false
            }
        }

        return shouldAdd
    }
}
