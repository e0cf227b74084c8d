/*
 * Closes the video player on a vertical swipe in either direction by calling the activity's back
 * handling; any other swipe type is ignored.
 */
package app.ui.swipe

import android.view.View
import com.norsalor.altmessenger.utilities.SwipeDetector

class VideoSwipeHandler(val activity: com.norsalor.altmessenger.mediaviewer.VideoPlayerActivity) :
    SwipeDetector.SwipeListener {
    override fun onSwipe(
        view: View,
        swipeType: SwipeDetector.SwipeTypeEnum
    ) {
        if (swipeType === SwipeDetector.SwipeTypeEnum.BOTTOM_TO_TOP || swipeType === SwipeDetector.SwipeTypeEnum.TOP_TO_BOTTOM) {
            activity.onBackPressed()
        }
    }
}
