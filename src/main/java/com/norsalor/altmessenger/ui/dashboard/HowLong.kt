/*
 * Three durations, each mapped to a fixed integer code (0, 1, 2).
 */
package com.norsalor.altmessenger.ui.dashboard

enum class HowLong(val value:Int) {
    ONE_DAY(0),
    ONE_WEEK(1),
    FOREVER(2),
}
