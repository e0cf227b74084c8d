package app.goals.list

import java.text.SimpleDateFormat
import java.util.Comparator
import java.util.Locale

/**
 * Sorts goals by dueDate, latest first, because o2 is compared against o1. Elements must be Goal,
 * and a dueDate not in "dd MMM yyyy" (US) form throws.
 */
class DueDateComparator<T>: Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val first = (o2 as Goal)
        val firstTime = SimpleDateFormat("dd MMM yyyy", Locale.US).parse(first.dueDate).time
        val second = (o1 as Goal)
        val secondTime = SimpleDateFormat("dd MMM yyyy", Locale.US).parse(second.dueDate).time
        return firstTime.compareTo(secondTime)
    }
}
