package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

/**
 * Holds only the intent and serves as DraravoRequestStoryLine's optional paramMap.
 */
data class DraravoStoryLineParamMap(var intent: String?)
