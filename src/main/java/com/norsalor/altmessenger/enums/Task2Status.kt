package com.norsalor.altmessenger.enums

/**
 * value is what MESSAGE_TASK.STATUS stores and what the task extension sends; fromValue maps it
 * back. The ordinal order is also read directly: 1, 2 and 4 (Open, InProgress, ReOpen) count as
 * open tasks.
 */
enum class Task2Status(val value: Int) {
    None(0),
    Open(1),
    InProgress(2),
    Completed(3),
    ReOpen(4),
    Deleted(5);

    companion object {
        /**
         * A value without a constant gives None.
         */
        fun fromValue(value: Int): Task2Status {
            for (status in values()) {
                if (status.value == value) {
                    return status
                }
            }
            return None
        }
    }
}
