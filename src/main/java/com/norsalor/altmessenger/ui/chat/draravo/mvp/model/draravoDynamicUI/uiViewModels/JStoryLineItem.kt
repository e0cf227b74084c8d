/*
 * Holds one story line entry: a value with its label, icon URL and intent string.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels

class JStoryLineItem {

    var value: String? = null

    var label: String? = null

    var iconUrl: String? = null

    var intent: String? = null
}
