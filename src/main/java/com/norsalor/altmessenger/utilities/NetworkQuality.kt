/*
 * Declares a quality-change listener, five connection quality levels and a mutable start timestamp
 * captured on first use of the object.
 */
package com.norsalor.altmessenger.utilities

object NetworkQuality {
    interface QualityListener {
        fun onQualityChanged(quality: ConnectionQuality)
    }

    var startTime = System.currentTimeMillis()

    enum class ConnectionQuality {
        UNKNOWN,
        POOR,
        AVERAGE,
        GOOD,
        BEST
    }
}
