/*
 * Converts each emitted CharSequence to a String. Any other input type makes the cast throw.
 */
package app.chat.conversation.actions

import io.reactivex.functions.Function

object ToStringMapper: Function<Any, String> {
    override fun apply(chatInput: Any): String {
        return (chatInput as CharSequence).toString()
    }
}
