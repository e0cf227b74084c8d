/*
 * An integer-coded enum whose getEnum maps 1, 2 and 3 to their constants and every other value to
 * NONE.
 */
package com.norsalor.altmessenger.axmpp.iq

enum class Type(val value: Int) {
    NONE(0),
    PASSIVE(1),
    FORCE(2),
    ONLY_MESSAGE(3);

    companion object {
        @JvmStatic
        fun getEnum(value: Int): Type {
            return when (value) {
                1 -> PASSIVE
                2 -> FORCE
                3 -> ONLY_MESSAGE
                else -> NONE
            }
        }
    }
}
