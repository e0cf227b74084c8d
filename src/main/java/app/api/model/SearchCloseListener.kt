/*
 * Closing the search view starts the activity's app bar reveal animation.
 */
package app.api.model

import androidx.appcompat.widget.SearchView
import com.norsalor.altmessenger.ui.userorgroupprofile.group.MoreMembersActivity

class SearchCloseListener(private val activity: MoreMembersActivity) : SearchView.OnCloseListener {

    override fun onClose(): Boolean {
        MoreMembersActivity.animateAppBarReveal(activity)
        // false keeps SearchView's default close behaviour.
        return false
    }
}
