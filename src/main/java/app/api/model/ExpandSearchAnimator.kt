/*
 * Listens for an animation's end and then expands the activity's search menu item into its action
 * view.
 */
package app.api.model

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.norsalor.altmessenger.ui.userorgroupprofile.group.MoreMembersActivity

class ExpandSearchAnimator(private val activity: MoreMembersActivity) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        activity.searchMenuItem.expandActionView()
    }
}
