/*
 * Maps numeric file-type codes to DOC or PDF.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.request

enum class DraravoSentFileTypeEnum(var value: Int) {
    DOC(1), PDF(2);

    companion object {
        @JvmStatic
        fun valueFrom(fileType: Int) : DraravoSentFileTypeEnum? {
            val vals: Array<DraravoSentFileTypeEnum> = values()
            for (i in vals.indices)
                if (vals[i].value == fileType)
                    return vals[i]
            return null
        }
    }
}
