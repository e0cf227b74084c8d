/*
 * After the reveal animation ends, expands the activity's search action view so its field opens.
 */
package app.search

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class SearchExpandListener(private val activity: SearchBaseActivity) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        activity.menuItemSearch.expandActionView()
    }

}
