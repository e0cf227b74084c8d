package app.chat.task.listener;

import android.text.TextUtils;

import com.norsalor.altmessenger.ui.chat.group.task.AssigenedTaskFragment;

/**
 * Runs after a page load to widen the fragment's page size and allow further loads.
 */
final public class AssignedTaskRunnable implements Runnable {

    final public AssigenedTaskFragment owner;

    public AssignedTaskRunnable(AssigenedTaskFragment owner) {
        this.owner = owner;
    }

    @Override
    final public void run() {

        /*
         * Behind the scenes increment the page size
         */

        final AssigenedTaskFragment fragment = owner;

        // Each run grows the page size by 50, e.g. 50 becomes 100.
        fragment.pageSize += 50;
        // Cleared before any follow-up load is started below.
        fragment.isLoading = false;

        /*
         * If a lastPageToken is available automatically triggers another load
         */

        if (!TextUtils.isEmpty(fragment.lastPageToken)) {
            fragment.loadTasks(fragment.lastPageToken);
        }

    }

}
