/*
 * Names the integer kind codes of DraravoView and converts codes back to constants. The codes are
 * grouped in numeric ranges: strokes and spacing, labels 1–26, column layouts 30–39, then media,
 * buttons, SL items, stock, news, QILO and leave history, with gaps between groups. getEnum is the
 * only decoder, so a constant added here cannot be reached from stored codes until it also gets a
 * branch there.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI

enum class DraravoViewTypeEnum(val value: Int) {

    EMPTY(-1),
    STROKE(0),
    /**
     * The stroke variants and the spacer use 901, 902 and 999, far outside the label and column
     * ranges, while plain STROKE keeps 0.
     */
    STROKE_NO_HORIZONTAL_MARGINS(901),
    STROKE_NO_MARGINS(902),
    SPACE_5_PTS(999),
    LABEL_DEFAULT(1),
    LABEL_FADED(2),
    LABEL_EMPHASIZED(3),
    LABEL_BOLD(4),
    LABEL_ITALICS(5),
    LABEL_SEMI_BOLD(6),
    LABEL_HTML(7),
    LABEL_REDIRECTION(8),
    LABEL_ICON(9),
    LABEL_CALENDAR(10),
    LABEL_LOCATION(11),
    LABEL_MEMBERS(12),
    LABEL_QUOTE(13),
    LABEL_CALENDAR_WARNING(14),
    LABEL_JOB_HEALTH(15),
    LABEL_ICON_BOLD(16),
    LABEL_BLUE(17),
    LABEL_MAGENTA(18),
    LABEL_PURPLE(19),
    LABEL_SKY_BLUE(20),
    LABEL_DARK_PURPLE(21),
    LABEL_ORANGE(22),
    LABEL_RED(23),
    LABEL_HOT_PINK(24),
    LABEL_LIGHT_GREEN(25),
    LABEL_GREEN(26),
    /**
     * Codes 27–29 have no constant, so getEnum returns EMPTY for them.
     */
    TWO_COLUMN(30),
    TWO_COLUMN_BOLD(31),
    TWO_COLUMN_BOLD_CL1(32),
    TWO_COLUMN_BOLD_CL2(33),
    TWO_COLUMN_HTML(34),
    THREE_COLUMN(35),
    THREE_COLUMN_BOLD(36),
    THREE_COLUMN_BOLD_CL1(37),
    THREE_COLUMN_BOLD_CL2_CL3(38),
    THREE_COLUMN_HTML(39),
    /**
     * MEDIA through LEAVE_HISTORY use sparse codes (40, 45–46, 55–58, 60, 65–66, 70), and the
     * skipped values decode to EMPTY.
     */
    MEDIA(40),
    BUTTONS(45),
    BUTTONS_MOOD_PULSE(46),
    SL_ITEM(55),
    SL_ITEM_TOP_STROKE(56),
    SL_ITEM_BOTTOM_STROKE(57),
    SL_ITEM_TOP_BOTTOM_STROKE(58),
    STOCK_MARKET_STATUS(60),
    NEWS(65),
    QILO(66),
    LEAVE_HISTORY(70);

    companion object
    {
        @JvmStatic
        fun getEnum(enumVal: Int): DraravoViewTypeEnum
        {
            // Branches are listed out of numeric order, with the 9xx codes near the top; the order
            // does not change results because each code appears once. Unlisted codes such as 41–44
            // or 47 fall to EMPTY.
            return when (enumVal)
            {
                0 -> STROKE
                1 -> LABEL_DEFAULT
                901 -> STROKE_NO_HORIZONTAL_MARGINS
                902 -> STROKE_NO_MARGINS
                999 -> SPACE_5_PTS
                2 -> LABEL_FADED
                3 -> LABEL_EMPHASIZED
                4 -> LABEL_BOLD
                5 -> LABEL_ITALICS
                6 -> LABEL_SEMI_BOLD
                7 -> LABEL_HTML
                8 -> LABEL_REDIRECTION
                9 -> LABEL_ICON
                10 -> LABEL_CALENDAR
                11 -> LABEL_LOCATION
                12 -> LABEL_MEMBERS
                13 -> LABEL_QUOTE
                14 -> LABEL_CALENDAR_WARNING
                15 -> LABEL_JOB_HEALTH
                16 -> LABEL_ICON_BOLD
                17 -> LABEL_BLUE
                18 -> LABEL_MAGENTA
                19 -> LABEL_PURPLE
                20 -> LABEL_SKY_BLUE
                21 -> LABEL_DARK_PURPLE
                22 -> LABEL_ORANGE
                23 -> LABEL_RED
                24 -> LABEL_HOT_PINK
                25 -> LABEL_LIGHT_GREEN
                26 -> LABEL_GREEN
                30 -> TWO_COLUMN
                31 -> TWO_COLUMN_BOLD
                32 -> TWO_COLUMN_BOLD_CL1
                33 -> TWO_COLUMN_BOLD_CL2
                34 -> TWO_COLUMN_HTML
                35 -> THREE_COLUMN
                36 -> THREE_COLUMN_BOLD
                37 -> THREE_COLUMN_BOLD_CL1
                38 -> THREE_COLUMN_BOLD_CL2_CL3
                39 -> THREE_COLUMN_HTML
                40 -> MEDIA
                45 -> BUTTONS
                46 -> BUTTONS_MOOD_PULSE
                55 -> SL_ITEM
                56 -> SL_ITEM_TOP_STROKE
                57 -> SL_ITEM_BOTTOM_STROKE
                58 -> SL_ITEM_TOP_BOTTOM_STROKE
                60 -> STOCK_MARKET_STATUS
                65 -> NEWS
                66 -> QILO
                70 -> LEAVE_HISTORY
                else -> EMPTY
            }
        }
    }
}
