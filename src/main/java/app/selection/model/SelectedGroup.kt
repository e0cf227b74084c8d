/*
 * Parcelable description of a chosen group, passed between screens in Intent extras such as
 * "selected_group".
 */
package app.selection.model

import android.os.Parcelable
import com.norsalor.altmessenger.enums.GroupType
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SelectedGroup(
    val groupType: GroupType,
    val jid: String,
    var name: String,
    var colorCode: String? = null,
    var imageUrl: String? = null,
) : Parcelable
