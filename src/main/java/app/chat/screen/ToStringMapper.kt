/*
 * Stateless singleton that casts each item to CharSequence and returns its String form. Other
 * types throw ClassCastException.
 */
package app.chat.screen

import io.reactivex.functions.Function as ObservableMapper

object ToStringMapper : ObservableMapper<Any, String> {

    override fun apply(anyString: Any): String {
        return (anyString as CharSequence).toString()
    }


}
