/*
 * Gson TypeToken capturing List<DraravoOutlookMeetingAction> so Gson keeps the element type.
 */
package app.connection

import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoOutlookMeetingAction
import com.google.gson.reflect.TypeToken

class OutlookMeetingActionToken
    : TypeToken<List<DraravoOutlookMeetingAction>>()
