/*
 * Describes a media attachment: its URL, thumbnail, integer type code, file data, and download and
 * tracking flags.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels

import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoMediaFileData

class JMedia {
    var url: String? = null
    var mediaType: Int = 0
    /**
     * fileData and autoDownload have private setters, so outside code only reads them; they start
     * as null and false.
     */
    var fileData: DraravoMediaFileData? = null
        private set
    var autoDownload: Boolean = false
        private set
    var thumbUrl: String? = null

    /**
     * Unknown mediaType codes read as IMAGE.
     */
    var mediaTypeEnum: JMediaTypeEnum
        get() = JMediaTypeEnum.getEnum(mediaType)
        set(value) {
            mediaType = value.value
        }
    var shouldTrack: Boolean = false
}
