package com.norsalor.altmessenger.ui.chat.draravo.adapter.helper

enum class DraravoLabelColorEnum constructor(val colorCode: Int) {
    DEFAULT(0), GREEN(1), ORANGE(2), RED(3);

    companion object {
        @Suppress("KDocUnresolvedReference")
        /**
         * Safely convert int between [0:3] to [DraravoLabelColorEnum] so that never cause app crash.
         *
         * @param colorCode int in [0:3] convert to enum
         * @return Corresponding [DraravoLabelColorEnum] for [colorCode] is between [0:3] otherwise return null
         */
        fun fromColorCode(colorCode: Int): DraravoLabelColorEnum? {
            // Codes outside 0..3 match no entry and return null rather than throwing, so callers
            // must handle null.
            for (colorEnum in values()) if (colorEnum.colorCode == colorCode) return colorEnum
            return null
        }

        /**
         * Static wrapper so Java callers can call this without going through Companion.
         */
        @JvmStatic
        fun valueFrom(colorCode: Int): DraravoLabelColorEnum? {
            return fromColorCode(colorCode)
        }
    }
}
