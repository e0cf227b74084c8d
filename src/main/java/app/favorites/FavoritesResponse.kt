/*
 * Holds contact details split into two lists, one for individuals and one for groups.
 */
package app.favorites

import com.norsalor.altmessenger.data.entity.ContactDetail

data class FavoritesResponse(
    val individuals: ArrayList<ContactDetail>,
    val groups: ArrayList<ContactDetail>
)
