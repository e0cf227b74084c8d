/*
 * Rx mapping function that casts its input to CharSequence and returns its String form.
 */
package app.linkpreview.sharetext

import io.reactivex.functions.Function

object CharSequenceToString : Function<Any, String> {
    override fun apply(t: Any): String {
        return (t as CharSequence).toString()
    }
}
