/*
 * Maps integer page codes from a button to named target pages, and DraravoButton resolves them
 * through getEnum.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

enum class DraravoButtonActionZippiPageEnum constructor(val code: Int) {
    TASK(0),
    TASK_CREATE(1),
    GOALS(2),
    GOAL_CREATE(3),
    MY_APPRECIATIONS(4),
    MY_POLLS(5);

    companion object {
        @JvmStatic
        fun getEnum(code: Int) : DraravoButtonActionZippiPageEnum {
            // Unknown codes fall back to TASK, the same page DraravoButton uses by default.
            return when (code) {
                // For codes 0..5, getEnum(c).code equals c; for 7, TASK comes back with code 0, so
                // the original value is lost.
                0 -> TASK
                1 -> TASK_CREATE
                2 -> GOALS
                3 -> GOAL_CREATE
                4 -> MY_APPRECIATIONS
                5 -> MY_POLLS
                else -> TASK
            }
        }
    }
}
