/*
 * Creates a new TypefaceSpan for the stored typeface on each call, so no span object is shared.
 */
package app.chat.listeners

import android.graphics.Typeface
import app.webview.TypefaceSpan
import java.util.concurrent.Callable

class TypefaceCallable<V>(private val typeface: Typeface) : Callable<Any> {
    override fun call(): Any {
        return TypefaceSpan(typeface)
    }
}
