/*
 * Holds up to three column strings for one row plus a stroke flag; only col3 may be null.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels

class JMultiColumn {

    var col1: String = ""

    var col2: String = ""

    var col3: String? = null

    var showStroke: Boolean = false


}
