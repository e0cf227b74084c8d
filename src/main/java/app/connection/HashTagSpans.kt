package app.connection

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.EditText
import app.webview.TypefaceSpan
import java.util.regex.Pattern

/**
 * Colours every hashtag the pattern finds in the edit text, in the given colour and typeface.
 * Spans set by an earlier call are removed first, so a hashtag that was edited away loses its
 * colour.
 */
fun setCommitEditHashTags(editText: EditText, pattern: Pattern, color: Int, typeface: Typeface?) {
    val text = editText.text ?: return
    for (span in text.getSpans(0, text.length, HashTagColorSpan::class.java)) {
        text.removeSpan(span)
    }
    for (span in text.getSpans(0, text.length, HashTagTypefaceSpan::class.java)) {
        text.removeSpan(span)
    }
    val matcher = pattern.matcher(text)
    while (matcher.find()) {
        // The match may begin with the separator before the '#', which is left uncoloured.
        val start = text.indexOf('#', matcher.start())
        val end = matcher.end()
        if (start < 0 || start >= end) continue
        text.setSpan(HashTagColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (typeface != null) {
            text.setSpan(HashTagTypefaceSpan(typeface), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}

/** Hashtag colour, a type of its own so it can be told from other colour spans. */
class HashTagColorSpan(color: Int) : ForegroundColorSpan(color)

/** Hashtag typeface, a type of its own so it can be told from other typeface spans. */
class HashTagTypefaceSpan(typeface: Typeface) : TypefaceSpan(typeface)
