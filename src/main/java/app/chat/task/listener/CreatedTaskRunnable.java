package app.chat.task.listener;

import android.text.TextUtils;

import com.norsalor.altmessenger.ui.chat.group.task.CreatedTaskFragment;

/**
 * Runs after a page load to widen the fragment's page size and allow further loads.
 */
final public class CreatedTaskRunnable implements Runnable {

    final public CreatedTaskFragment owner;

    public CreatedTaskRunnable(CreatedTaskFragment owner) {
        this.owner = owner;
    }

    @Override
    final public void run() {

        /*
         * Behind the scenes increment the page size
         */

        final CreatedTaskFragment fragment = owner;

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
