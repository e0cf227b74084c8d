package com.norsalor.altmessenger.ui.chat.messageinfo

/**
 * Receipt kind on the message info screen. value is the status code sent in the message info
 * request and used (as a string) as the key of a member's status map; NONE asks for every status.
 */
enum class MessageInfoTypeEnum(val value: Int) {
    NONE(0),
    DELIVERED(1),
    READ(2)
}
