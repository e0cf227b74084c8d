/*
 * Gson TypeToken that keeps the generic type ArrayList<DraravoPendingTaskNotificationItem>, which
 * erasure would otherwise lose during deserialization.
 */
package app.connection

import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoPendingTaskNotificationItem
import com.google.gson.reflect.TypeToken

class DraravoPendingTaskListToken : TypeToken<ArrayList<DraravoPendingTaskNotificationItem>>()
