/*
 * Maps clicks on the task tab's filter and completed-tasks controls to static helpers on
 * Task2Fragment, passing the stored fragment to each helper. The fragment is cast only when a
 * click arrives.
 */
package com.norsalor.altmessenger.ui.chat.group.task2.tab;

import android.view.View;

/**
 * The id selects the action: 0 toggles Open, 1 toggles InProgress, 2 toggles Overdue, and 3 opens
 * completed tasks. Any other id throws NullPointerException when clicked.
 */
public final class Task2FilterClickListener implements View.OnClickListener {

    public final int id;
    /**
     * Must be a Task2Fragment, or the first click throws ClassCastException.
     */
    public final Object fragment;

    public Task2FilterClickListener(int id, Object fragment) {
        this.id = id;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.id != 0) {
            if (this.id != 1) {
                if (this.id != 2) {
                    if (this.id != 3) {
                        // Reached for id 4 or any negative id, since every one of the four
                        // inequality tests lets it through.
                        throw null;
                    }
                    Task2Fragment.openCompletedTasks((Task2Fragment) this.fragment);
                    return;
                }
                Task2Fragment.toggleFilter((Task2Fragment) this.fragment, Task2Fragment.FilterType.Overdue);
                return;
            }
            Task2Fragment.toggleFilter((Task2Fragment) this.fragment, Task2Fragment.FilterType.InProgress);
            return;
        }
        Task2Fragment.toggleFilter((Task2Fragment) this.fragment, Task2Fragment.FilterType.Open);
    }
}
