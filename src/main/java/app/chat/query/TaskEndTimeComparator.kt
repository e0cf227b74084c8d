/*
 * Orders chat messages ascending by their task's startTs + endTs. Every compared message must
 * carry a non-null task.
 */
package app.chat.query

import com.norsalor.altmessenger.data.entity.ChatMessage
import java.util.Comparator

class TaskEndTimeComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as ChatMessage).messageTask.startTs + o1.messageTask.endTs,
            (o2 as ChatMessage).messageTask.startTs +
                o2.messageTask.endTs)
    }
}
