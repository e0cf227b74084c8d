package app.api.model

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.norsalor.altmessenger.R
import com.norsalor.altmessenger.ui.userorgroupprofile.group.MoreMembersActivity

/**
 * Hides the search app bar once its shrinking reveal has ended.
 */
class HideAppBarListener(private val activity: MoreMembersActivity) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        activity.findViewById<View>(R.id.appBarLayout).visibility = View.INVISIBLE
    }
}
