package app.connection

import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoZohoItem
import com.google.gson.reflect.TypeToken

/**
 * The subclass captures ArrayList<DraravoZohoItem> so Gson can deserialize the generic list.
 */
class ZohoItemListToken : TypeToken<ArrayList<DraravoZohoItem>>()
