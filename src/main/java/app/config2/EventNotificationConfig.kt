/*
 * Pairs a nullable format and url, both null unless set.
 */
package app.config2

data class EventNotificationConfig (
    var format: String? = null,
    var url: String? = null
)
