package app.chat.draravo.listeners

import com.norsalor.altmessenger.ui.chat.draravo.BotActivity
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationCallback

class LocationUpdateCallback(private val botActivity: BotActivity) : LocationCallback() {

    override fun onLocationResult(locationResult: LocationResult?) {
        botActivity.hideProgress()
        // A null result throws here. The progress indicator is hidden before the lastLocation value
        // is forwarded.
        botActivity.onLocationChanged(locationResult!!.lastLocation)
    }
}
