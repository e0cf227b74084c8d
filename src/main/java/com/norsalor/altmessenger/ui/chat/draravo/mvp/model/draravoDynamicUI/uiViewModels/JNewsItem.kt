/*
 * An immutable news entry pairing a link with its headline text.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels

data class JNewsItem(val link: String, val headLine: String)
