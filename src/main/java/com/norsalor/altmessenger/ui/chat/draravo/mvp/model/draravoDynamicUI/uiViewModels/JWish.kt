/*
 * Holds a wish card's sender name, image URL, jid and card image, all non-null and empty by
 * default.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.draravoDynamicUI.uiViewModels

class JWish {

    var name: String = ""
    var userImageUrl: String = ""
    var userJid: String = ""
    var cardImageUrl: String = ""
    var cardImageName: String = ""
}
