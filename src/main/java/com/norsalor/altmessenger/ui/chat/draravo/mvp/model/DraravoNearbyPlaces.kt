/*
 * Gson models for a place search response. The root holds attribution strings and a list of
 * results. Each result nests geometry (a point plus a viewport of two corners), opening hours and
 * photos. Each @SerializedName maps a snake_case JSON key onto a camelCase property. The classes
 * have no-arg constructors, so keys missing from the JSON leave the declared 0, 0.0, false or null
 * defaults.
 */
package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

import com.google.gson.annotations.SerializedName

class DraravoNearbyPlaces {
    @SerializedName("html_attributions")
    var htmlAttributions: List<String>? = null

    @SerializedName("results")
    var results: List<ResultsEntity>? = null

    /**
     * The width and height stay 0 when the JSON leaves them out.
     */
    class PhotosEntity {
        @SerializedName("height")
        var height = 0

        @SerializedName("html_attributions")
        var htmlAttributions: List<String>? = null

        @SerializedName("photo_reference")
        var photoReference: String? = null

        @SerializedName("width")
        var width = 0
    }

    /**
     * openNow stays false when the key is missing, so false can mean unknown as well as closed.
     */
    class OpeningHoursEntity {
        @SerializedName("open_now")
        var openNow = false

        @SerializedName("weekday_text")
        var weekdayText: List<String>? = null

    }

    /**
     * This corner has the same fields as SouthwestEntity but is kept as its own class.
     */
    class NortheastEntity {
        @SerializedName("lat")
        var lat = 0.0

        @SerializedName("lng")
        var lng = 0.0
    }

    /**
     * The setters are private, so outside code can only read the coordinates that Gson writes by
     * reflection. A 0.0 may mean the key was absent.
     */
    class LocationEntity {
        @SerializedName("lat")
        var lat = 0.0
            private set

        @SerializedName("lng")
        var lng = 0.0
            private set
    }

    class ViewportEntity {
        @SerializedName("northeast")
        var northeast: NortheastEntity? = null

        @SerializedName("southwest")
        var southwest: SouthwestEntity? = null
    }

    class SouthwestEntity {
        @SerializedName("lat")
        var lat = 0.0

        @SerializedName("lng")
        var lng = 0.0
    }

    /**
     * location has a private setter, so only deserialization fills it, while viewport stays
     * writable.
     */
    class GeometryEntity {
        @SerializedName("location")
        var location: LocationEntity? = null
            private set

        @SerializedName("viewport")
        var viewport: ViewportEntity? = null
    }

    /**
     * geometry, openingHours and photos can only be read from outside, while the other fields stay
     * writable.
     */
    class ResultsEntity {
        @SerializedName("geometry")
        var geometry: GeometryEntity? = null
            private set

        @SerializedName("icon")
        var icon: String? = null

        @SerializedName("id")
        var id: String? = null

        @SerializedName("name")
        var name: String? = null

        @SerializedName("opening_hours")
        var openingHours: OpeningHoursEntity? = null
            private set

        @SerializedName("photos")
        var photos: List<PhotosEntity>? = null
            private set

        @SerializedName("place_id")
        var placeId: String? = null

        /**
         * A missing rating stays 0.0, so it cannot be told apart from a real zero.
         */
        @SerializedName("rating")
        var rating = 0.0

        @SerializedName("reference")
        var reference: String? = null

        @SerializedName("scope")
        var scope: String? = null

        @SerializedName("types")
        var types: List<String>? = null

        @SerializedName("vicinity")
        var vicinity: String? = null

        /**
         * With no annotation, Gson maps this by field name to a "distance" key. Without that key
         * it stays 0.0, and since it is a public var callers can set it.
         */
        var distance = 0.0
    }
}
