package app.chat.task.listener;

import android.text.TextUtils;

import com.norsalor.altmessenger.ui.chat.group.task.OverAllTaskFragment;

/**
 * Runs after a page load to widen the fragment's page size and allow further loads.
 */
final public class OverAllTaskRunnable implements Runnable {

    final public OverAllTaskFragment owner;

    public OverAllTaskRunnable(OverAllTaskFragment owner) {
        this.owner = owner;
    }

    @Override
    final public void run() {

        /*
         * Behind the scenes increment the page size
         */

        final OverAllTaskFragment fragment = owner;

        // Each run grows the page size by 50, e.g. 50 becomes 100.
        fragment.pageSize += 50;
        // Cleared before any follow-up load is started below.
        fragment.loadingMore = false;

        /*
         * If a lastPageToken is available automatically triggers another load
         */

        if (!TextUtils.isEmpty(fragment.nextPageToken)) {
            fragment.loadTasks(fragment.nextPageToken);
        }

    }

}
