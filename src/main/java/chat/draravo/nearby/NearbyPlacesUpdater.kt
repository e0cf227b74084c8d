/*
 * Turns a nearby-places response into the content of a pending bot message, persists it and, if
 * the bot chat is open, posts it to the screen. onNext computes each result's distance in
 * kilometres from the user's coordinates, sorts the results nearest first with DistanceComparator,
 * and wraps them in a NEARPLACES design. If there are no results, the message becomes a plain text
 * failure notice instead. Either way, the same botMessage instance is mutated, saved through
 * botMessageRepository and then maybe posted.
 */
package chat.draravo.nearby

import android.location.Location
import app.chat.data.ChatDataSource
import app.config.UserConfigManager
import app.connection.AppEvents
import app.connection.SilentDisposableObserver
import app.util.AppUtils
import app.util.Logger
import io.reactivex.schedulers.Schedulers
import com.norsalor.altmessenger.data.entity.BotMessage
import com.norsalor.altmessenger.ui.chat.draravo.BotActivity
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoNearbyPlaces
import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoText_Design
import com.google.gson.Gson

class NearbyPlacesUpdater constructor(val nearbyContext: NearbyContext,
                                      val latitude: String, val longitude: String,
                                      val botMessage: BotMessage,
                                      val label: String,
                                      val botMessageRepository: ChatDataSource) : SilentDisposableObserver<Any>() {

    /**
     * The cast throws ClassCastException if the observable emits anything other than
     * DraravoNearbyPlaces; a null or empty results list takes the failure branch.
     */
    override fun onNext(o: Any) {
        val draravoNearbyPlaces = o as DraravoNearbyPlaces
        val gson = Gson()
        if (draravoNearbyPlaces.results != null && !draravoNearbyPlaces.results!!.isEmpty()) {
            // parseDouble throws NumberFormatException if the stored latitude or longitude strings
            // are not numeric.
            val userLat = java.lang.Double.parseDouble(latitude)
            val userLng = java.lang.Double.parseDouble(longitude)
            draravoNearbyPlaces.results!!.forEach { resultsEntity ->
                if (resultsEntity.geometry?.location != null) {
                    val currentLat = resultsEntity.geometry!!.location!!.lat
                    val currentLng = resultsEntity.geometry!!.location!!.lng
                    val pointA = Location("locationA")
                    pointA.latitude = userLat
                    pointA.longitude = userLng
                    val pointB = Location("locationA")
                    pointB.latitude = currentLat
                    pointB.longitude = currentLng
                    // distanceTo returns metres as a Float, so 2500 m becomes a distance of 2.5.
                    val distanceInMeters = pointA.distanceTo(pointB)
                    resultsEntity.distance = distanceInMeters / 1000.0 //assigning in kilometers;
                }
            }
            // The sorted copy replaces the list, so the design built below carries results nearest
            // first.
            draravoNearbyPlaces.results = draravoNearbyPlaces.results!!.sortedWith(DistanceComparator())

            // The bot payload is cleared and the design object and its JSON become the message's
            // content; the label also serves as the chat-history text.
            botMessage.botJson = ""
            val design = DraravoText_Design()
            design.type = "NEARPLACES"
            design.label = label
            design.nearbyPlaces = draravoNearbyPlaces
            botMessage.designObject = design
            botMessage.userLatitude = latitude.toDouble()
            botMessage.userLongitude = longitude.toDouble()
            botMessage.designJson = gson.toJson(design)
            botMessage.labelForChatHistory = label
        } else {
            // This branch edits the message's existing designObject in place rather than building
            // a new one, turning it into a TEXT item with the failure label.
            botMessage.designObject.label = "Unable to fetch results"
            botMessage.designObject.type = "TEXT"
            botMessage.designJson = gson.toJson(botMessage.designObject)
            botMessage.labelForChatHistory = "Unable to fetch results"
        }

        // The update runs on the IO scheduler with no observer, so this method does not wait for
        // it, and the post below can run before the save finishes.
        botMessageRepository.updateMessage(botMessage)
                .subscribeOn(Schedulers.io())
                .subscribe()
        // The message is posted only while BotActivity is active and its receiver is the owner JID
        // built from the configured domain; otherwise the saved message is only logged as skipped.
        if (BotActivity.isActive && null != BotActivity.activeReceiverJid &&
                BotActivity.activeReceiverJid == AppUtils.toOwnerJid(UserConfigManager.domain)) {
            AppEvents.instance.postBotMessage(botMessage)
        } else {
            Logger.log("UpdateBotMessageForNearbyLocation", "Chat is not active for BOT")
        }
    }
}
