/*
 * Gson type token that captures ArrayList<DraravoColoredSubtitle>, so a generic list deserializes
 * with its element type.
 */
package app.connection

import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoColoredSubtitle
import com.google.gson.reflect.TypeToken

class ColoredSubtitleListToken : TypeToken<ArrayList<DraravoColoredSubtitle>>()
