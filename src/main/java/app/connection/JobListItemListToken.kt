package app.connection

import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoJobListItem
import com.google.gson.reflect.TypeToken

/**
 * The subclass captures List<DraravoJobListItem> so Gson can read the generic list.
 */
class JobListItemListToken : TypeToken<List<DraravoJobListItem>>()
