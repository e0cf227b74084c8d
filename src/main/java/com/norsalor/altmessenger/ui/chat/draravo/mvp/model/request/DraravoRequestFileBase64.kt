/*
 * Carries file content as a string, with its extension, user and organization.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model.request

data class DraravoRequestFileBase64(var userId: String, var orgId: Int,var fileContent: String, var fileExtension: String,var content:String)
