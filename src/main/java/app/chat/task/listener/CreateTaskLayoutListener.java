/*
 * Global-layout callback that infers whether the soft keyboard is open by comparing the root view
 * height with the visible window frame. It hides the submit button while the hidden part exceeds
 * 15% of the root height, and schedules it to reappear once that part shrinks again.
 */
package app.chat.task.listener;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.norsalor.altmessenger.ui.chat.group.task.CreateTaskActivity;

final public class CreateTaskLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final public CreateTaskActivity activity;

    public CreateTaskLayoutListener(CreateTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    final public void onGlobalLayout() {

        final CreateTaskActivity activity = this.activity;

        // Layout passes can arrive after the content view is gone or detached; in that case
        // nothing is done.
        if (activity.layoutContent == null || activity.layoutContent.getContext() == null) {
            return;
        }

        final Rect rect = new Rect();
        activity.layoutContent.getWindowVisibleDisplayFrame(rect);

        final int differences = activity.layoutContent.getRootView()
                .getHeight() - rect.bottom;

        // For example, a root of 2000 px with a visible bottom of 1200 gives 800 > 300, which is
        // treated as the keyboard being open.
        if (differences > (activity.layoutContent.getRootView()
                .getHeight() * 0.15)) {

            if (activity.mSubmitButton.getVisibility() == View.VISIBLE) {
                activity.mSubmitButton.setVisibility(View.GONE);
            }

        } else {

            if (activity.mSubmitButton.getVisibility() == View.GONE) {
                // The button reappears after 300 ms through the activity's handler and runnable; a
                // post is made on each layout pass while the button stays gone.
                activity.handler.postDelayed(activity.showSubmitRunnable, 300);
            }

        }

    }

}
