/*
 * Defines TASK as the only redirection target, with 0 as its integer code.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels

enum class JLabelRedirectionEnum(val value: Int) {
    TASK(0);

    companion object {
        @JvmStatic
        fun getEnum(value: Int): JLabelRedirectionEnum {
            // Every code, known or not, resolves to TASK.
            return when (value) {
                0 -> TASK
                else -> TASK
            }
        }
    }
}
