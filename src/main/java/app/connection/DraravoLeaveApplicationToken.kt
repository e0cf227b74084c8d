/*
 * Gson TypeToken that captures the DraravoLeaveApplication type for deserialization.
 */
package app.connection

import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoLeaveApplication
import com.google.gson.reflect.TypeToken

class DraravoLeaveApplicationToken
    : TypeToken<DraravoLeaveApplication>()
