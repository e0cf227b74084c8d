/*
 * Pairs a nullable fileName with a nullable fileByteStr; equality compares both fields.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

data class DraravoMediaFileData(
    val fileName:String?,
    val fileByteStr: String?)
