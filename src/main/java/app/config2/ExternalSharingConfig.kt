/*
 * Holds one mutable flag that says whether external sharing is enabled.
 */
package app.config2

class ExternalSharingConfig(var enabled: Boolean = false)
