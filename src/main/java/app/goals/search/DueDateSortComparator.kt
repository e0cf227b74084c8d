/*
 * Sorts goals by due date with the latest first, because g2 is compared to g1. Each date is parsed
 * as "dd MMM yyyy" in the US locale.
 */
package app.goals.search

import app.goals.list.Goal
import java.text.SimpleDateFormat
import java.util.Locale

class DueDateSortComparator : Comparator<Goal> {
    override fun compare(g1: Goal, g2: Goal): Int {
        val sdf = SimpleDateFormat("dd MMM yyyy", Locale.US)
        return sdf.parse(g2.dueDate).time.compareTo(sdf.parse(g1.dueDate).time)
    }
}
