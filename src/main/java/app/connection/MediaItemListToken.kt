package app.connection

import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoMediaItem
import com.google.gson.reflect.TypeToken

/**
 * The subclass captures List<DraravoMediaItem> so Gson can read the generic list.
 */
class MediaItemListToken : TypeToken<List<DraravoMediaItem>>()
