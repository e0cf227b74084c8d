/*
 * Declares an empty type with no members; NearbyPlacesUpdater only takes and holds an instance of
 * it.
 */
package chat.draravo.nearby

class NearbyContext
