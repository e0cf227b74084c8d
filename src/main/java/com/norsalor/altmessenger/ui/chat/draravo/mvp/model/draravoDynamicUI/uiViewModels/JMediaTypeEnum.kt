/*
 * Maps integer media codes 0 to 4 to media kinds and back through value.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels

enum class JMediaTypeEnum(val value: Int) {
    IMAGE(0),
    GIF(1),
    VIDEO(2),
    VIDEO_STREAM(3),
    IMAGE_PREVIEW_ONLY(4);

    companion object {
        @JvmStatic
        fun getEnum(value: Int): JMediaTypeEnum {
            // Codes outside 0..4, such as 9, fall back to IMAGE, so any code yields a constant.
            return when (value) {
                0 -> IMAGE
                1 -> GIF
                2 -> VIDEO
                3-> VIDEO_STREAM
                4 -> IMAGE_PREVIEW_ONLY
                else -> IMAGE
            }
        }
    }
}
