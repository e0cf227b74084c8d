package app.connection

import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoJobScore
import com.google.gson.reflect.TypeToken

/**
 * The subclass captures List<DraravoJobScore> so Gson can read the generic list.
 */
class JobScoreListToken : TypeToken<List<DraravoJobScore>>()
