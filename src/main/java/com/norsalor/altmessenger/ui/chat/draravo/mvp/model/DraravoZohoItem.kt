/*
 * Holds one list entry with a title, four text entities, image URL and blob fields, and its
 * buttons.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

data class DraravoZohoItem(
        var title: String?,
        var entity1: String?,
        var entity2: String?,
        var entity3: String?,
        var entity4: String?,
        var imageUrl: String?,
        var imageBlob: String?,
        var buttons: ArrayList<DraravoButton>?
)
