/*
 * Resolves an advertising identifier string when run as a Callable. It returns the Google Play
 * services advertising ID when that value looks usable, and otherwise builds a fallback from
 * device build properties. Any of the three declared exceptions raised by the Play services lookup
 * propagates out of call to the caller.
 */
package app.advertising

import android.content.Context
import android.os.Build
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import app.util.AppUtils
import java.io.IOException
import java.util.concurrent.Callable

internal class AdvertisingIdProvider(private val context: Context) :
    Callable<String> {
    @Throws(
        IOException::class,
        GooglePlayServicesNotAvailableException::class,
        GooglePlayServicesRepairableException::class
    )
    override fun call(): String {
        val advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
        val advId = advertisingIdInfo.id
        // The Play services ID is kept only when it is not blank and has at least 10 characters
        // after trimming. The untrimmed advId is what gets returned.
        if (AppUtils.isBlank(advId).not() && advId.trim().length >= 10)
            return advId
        else {
            // fallback id derived from the device's build properties
            val randId = StringBuilder("35")
            // Each appended digit is one field's length mod 10, so the fallback is "35" followed
            // by 13 digits, 15 characters in all. For example, a 7-letter BRAND adds 7 and a
            // 12-letter MODEL adds 2. Devices whose field lengths match give the same value.
            randId.append(Build.BOARD.length % 10)
            randId.append(Build.BRAND.length % 10)
            randId.append(Build.SUPPORTED_ABIS.size % 10)
            randId.append(Build.DEVICE.length % 10)
            randId.append(Build.DISPLAY.length % 10)
            randId.append(Build.HOST.length % 10)
            randId.append(Build.ID.length % 10)
            randId.append(Build.MANUFACTURER.length % 10)
            randId.append(Build.MODEL.length % 10)
            randId.append(Build.PRODUCT.length % 10)
            randId.append(Build.TAGS.length % 10)
            randId.append(Build.TYPE.length % 10)
            randId.append(Build.USER.length % 10)
            return randId.toString()
        }
    }
}
