/*
 * Returns a new ForegroundColorSpan in the stored color on every call, never a shared one.
 */
package app.chat.listeners

import android.text.style.ForegroundColorSpan
import java.util.concurrent.Callable

class ForegroundColorCallable<V>(private val color: Int) : Callable<Any> {
    override fun call(): Any {
        return ForegroundColorSpan(color)
    }
}
