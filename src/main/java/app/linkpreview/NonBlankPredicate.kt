package app.linkpreview

import io.reactivex.functions.Predicate

object NonBlankPredicate : Predicate<CharSequence> {


    /**
     * True when the text has at least one character above U+0020. Empty or all-whitespace text
     * gives false.
     */
    override fun test(t: CharSequence): Boolean {
        val text: String = t.toString()

        var len = text.length - 1
        var startIndex = 0
        var off = 0

        // Skips whitespace and control characters at both ends, like String.trim()
        while (startIndex <= len) {
            val condition = if (off == 0) startIndex else len
            val match = text[condition].code.compareTo(' '.code) <= 0
            if (off == 0) {
                if (!match) {
                    off = 1
                } else {
                    startIndex++
                }
            } else {
                if (!match) {
                    break
                }
                len--
            }
        }

        // For "  a " the loop ends with startIndex = 2 and len = 2, leaving "a".
        return text.subSequence(startIndex, len + 1).toString().isNotEmpty()
    }
}
