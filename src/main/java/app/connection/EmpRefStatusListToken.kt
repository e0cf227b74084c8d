/*
 * Captures the ArrayList<DraravoEmpRefStatus> generic type so Gson can deserialize such lists.
 */
package app.connection

import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoEmpRefStatus
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class EmpRefStatusListToken : TypeToken<ArrayList<DraravoEmpRefStatus>>()
