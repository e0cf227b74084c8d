/*
 * Gson TypeToken capturing List<DraravoOutlookMeetingMember> so Gson keeps the element type.
 */
package app.connection

import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoOutlookMeetingMember
import com.google.gson.reflect.TypeToken

class OutlookMeetingMemberToken
    : TypeToken<List<DraravoOutlookMeetingMember>>()
