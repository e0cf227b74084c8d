/*
 * Orders nearby-place results by their distance field in ascending order, using compareValues;
 * NearbyPlacesUpdater sorts with it after it fills in distances.
 */
package chat.draravo.nearby

import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoNearbyPlaces.ResultsEntity

class DistanceComparator : Comparator<ResultsEntity> {
    override fun compare(result1: ResultsEntity, result2: ResultsEntity): Int {
        val distance1 = result1.distance
        val distance2 = result2.distance

        return compareValues(distance1, distance2)
    }
}
