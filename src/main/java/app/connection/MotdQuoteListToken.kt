/*
 * Gson TypeToken capturing List<DraravoMOTDQuoteItem> so Gson keeps the element type.
 */
package app.connection

import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoMOTDQuoteItem
import com.google.gson.reflect.TypeToken

class MotdQuoteListToken
    : TypeToken<List<DraravoMOTDQuoteItem>>()
