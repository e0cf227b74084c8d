package app.connection

import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoStoryLine
import com.google.gson.reflect.TypeToken

/**
 * Type token that lets Gson deserialize a single DraravoStoryLine.
 */
class DraravoStoryLineToken : TypeToken<DraravoStoryLine>()
