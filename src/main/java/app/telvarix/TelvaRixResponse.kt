/*
 * Gson wrapper whose single field reads the "zippiIntellegence" key into a TelvaRixData. The field
 * stays null when that key is absent.
 */
package app.telvarix

import com.google.gson.annotations.SerializedName

class TelvaRixResponse {

    @SerializedName("zippiIntellegence")
    private var zippiIntelligence: TelvaRixData? = null

    fun getZippiIntelligence(): TelvaRixData? {
        return zippiIntelligence
    }
}
