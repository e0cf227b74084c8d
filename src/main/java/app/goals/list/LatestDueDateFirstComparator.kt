/*
 * Compares goals by parsing each dueDate as "dd MMM yyyy" with a US locale.
 */
package app.goals.list

import java.text.SimpleDateFormat
import java.util.Comparator
import java.util.Locale

// Orders goals by due date, latest first.
class LatestDueDateFirstComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val date2 = SimpleDateFormat("dd MMM yyyy", Locale.US).parse((o2 as Goal).dueDate)
        val date1 = SimpleDateFormat("dd MMM yyyy", Locale.US).parse((o1 as Goal).dueDate)
        // Passing the second date first puts later dates first; an unparseable date throws.
        return compareValues(date2.time, date1.time)
    }
}
