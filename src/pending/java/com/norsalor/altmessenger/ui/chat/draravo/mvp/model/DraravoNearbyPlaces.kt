package com.norsalor.altmessenger.ui.chat.draravo.mvp.model

import e.j.d.x.b

/**
 * Every list and nested object defaults to null and numbers to zero, so callers must check each
 * before use.
 */
class DraravoNearbyPlaces {
    @b("html_attributions")
    var htmlAttributions: List<String>? = null

    @b("results")
    var results: List<ResultsEntity>? = null

    class PhotosEntity {
        @b("height")
        var height = 0

        @b("html_attributions")
        var htmlAttributions: List<String>? = null

        @b("photo_reference")
        var photoReference: String? = null

        @b("width")
        var width = 0
    }

    class OpeningHoursEntity {
        @b("open_now")
        var openNow = false

        @b("weekday_text")
        var weekdayText: List<String>? = null

    }

    /**
     * Northeast and southwest share one shape but stay separate types, so one cannot be passed
     * where the other is expected.
     */
    class NortheastEntity {
        @b("lat")
        var lat = 0.0

        @b("lng")
        var lng = 0.0
    }

    /**
     * Private setters make lat and lng read-only outside this class.
     */
    class LocationEntity {
        @b("lat")
        var lat = 0.0
            private set

        @b("lng")
        var lng = 0.0
            private set
    }

    class ViewportEntity {
        @b("northeast")
        var northeast: NortheastEntity? = null

        @b("southwest")
        var southwest: SouthwestEntity? = null
    }

    class SouthwestEntity {
        @b("lat")
        var lat = 0.0

        @b("lng")
        var lng = 0.0
    }

    class GeometryEntity {
        @b("location")
        var location: LocationEntity? = null
            private set

        @b("viewport")
        var viewport: ViewportEntity? = null
    }

    /**
     * Geometry, opening hours and photos are read-only outside this class.
     */
    class ResultsEntity {
        @b("geometry")
        var geometry: GeometryEntity? = null
            private set

        @b("icon")
        var icon: String? = null

        @b("id")
        var id: String? = null

        @b("name")
        var name: String? = null

        @b("opening_hours")
        var openingHours: OpeningHoursEntity? = null
            private set

        @b("photos")
        var photos: List<PhotosEntity>? = null
            private set

        @b("place_id")
        var placeId: String? = null

        @b("rating")
        var rating = 0.0

        @b("reference")
        var reference: String? = null

        @b("scope")
        var scope: String? = null

        @b("types")
        var types: List<String>? = null

        @b("vicinity")
        var vicinity: String? = null

        var distance = 0.0
    }
}
