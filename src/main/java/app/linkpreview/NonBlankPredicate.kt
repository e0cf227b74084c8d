package app.linkpreview

import io.reactivex.functions.Predicate

object NonBlankPredicate : Predicate<CharSequence> {


    /**
     * True when the text has at least one character above U+0020. Empty or all-whitespace text
     * gives false.
     */
    override fun test(t: CharSequence): Boolean {
        val s: String = t.toString()

        var len = s.length - 1
        var st = 0
        var off = 0

        // Skips whitespace and control characters at both ends, like String.trim()
        while (st <= len) {
            val condition = if (off == 0) st else len
            val match = s[condition].code.compareTo(' '.code) <= 0
            if (off == 0) {
                if (!match) {
                    off = 1
                } else {
                    st++
                }
            } else {
                if (!match) {
                    break
                }
                len--
            }
        }

        // For "  a " the loop ends with st = 2 and len = 2, leaving "a".
        return s.subSequence(st, len + 1).toString().isNotEmpty()
    }
}
