/*
 * Holds one media entry and keeps its size as raw text, which is mapped to an enum when read.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

data class DraravoMediaItem(
    val thumbUrl: String,
    val url: String?,
    val buttons: List<DraravoButton>?,
    val shouldTrack: Boolean = false,
    val autoDownload: Boolean = false,
    val fileData: DraravoMediaFileData? = null,
    val size: String? = null
) {
    /**
     * A null size reads as SMALL, while any text other than "large" or "small" gives null.
     */
    val sizeEnum: DraravoMediaSizeEnum?
        get() = DraravoMediaSizeEnum.valueFrom(size ?: DraravoMediaSizeEnum.SMALL.value)
}
