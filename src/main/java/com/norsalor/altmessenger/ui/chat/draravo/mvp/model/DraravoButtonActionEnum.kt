/*
 * Maps integer button action codes to named actions, and getEnum is the single way back from a
 * code to a constant.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

enum class DraravoButtonActionEnum constructor(val code: Int) {
    NULLA(-1),
    REPLY(0),
    SSO(1),
    SEND_MESSAGE(2),
    OPEN_IN_BROWSER(3),
    OPEN_IN_WEB_VIEW(4),
    OPEN_IN_WEB_VIEW_AUTO_LOGIN(5),
    OPEN_ZIPPI_PAGE(6),
    OPEN_KEYBOARD(7),
    UPLOAD_FILE(8),
    SHARE_TEXT(9);

    companion object {
        @JvmStatic
        fun getEnum(code: Int) : DraravoButtonActionEnum {
            // Any code outside -1..9, for example 10 or -2, falls back to REPLY rather than NULLA,
            // so only an explicit -1 yields NULLA.
            return when (code) {
                -1 -> NULLA
                0 -> REPLY
                1 -> SSO
                2 -> SEND_MESSAGE
                3 -> OPEN_IN_BROWSER
                4 -> OPEN_IN_WEB_VIEW
                5 -> OPEN_IN_WEB_VIEW_AUTO_LOGIN
                6 -> OPEN_ZIPPI_PAGE
                7 -> OPEN_KEYBOARD
                8 -> UPLOAD_FILE
                9 -> SHARE_TEXT
                else -> REPLY
            }
        }
    }
}
