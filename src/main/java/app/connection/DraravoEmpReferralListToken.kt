/*
 * Gson TypeToken that keeps the generic type ArrayList<DraravoEmpReferral>, which erasure would
 * otherwise lose during deserialization.
 */
package app.connection

import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoEmpReferral
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class DraravoEmpReferralListToken : TypeToken<ArrayList<DraravoEmpReferral>>()
