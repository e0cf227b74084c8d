package app.goals.list

import java.text.SimpleDateFormat
import java.util.Comparator
import java.util.Locale

/**
 * Sorts goals by dueDate, latest first, because p1 is compared against p0. Elements must be Goal,
 * and a dueDate not in "dd MMM yyyy" (US) form throws.
 */
class DueDateComparator<T>: Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        val first = (p1 as Goal)
        val firstTime = SimpleDateFormat("dd MMM yyyy", Locale.US).parse(first.dueDate).time
        val second = (p0 as Goal)
        val secondTime = SimpleDateFormat("dd MMM yyyy", Locale.US).parse(second.dueDate).time
        return firstTime.compareTo(secondTime)
    }
}
