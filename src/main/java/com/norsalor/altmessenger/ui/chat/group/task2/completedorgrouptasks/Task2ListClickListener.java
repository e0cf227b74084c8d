/*
 * Maps clicks on the task list screen's filter and completed-tasks controls to static helpers on
 * Task2ListActivity. It passes along the stored owner and uses the same Task2Fragment.FilterType
 * values as the tab fragment.
 */
package com.norsalor.altmessenger.ui.chat.group.task2.completedorgrouptasks;

import android.view.View;

import com.norsalor.altmessenger.ui.chat.group.task2.tab.Task2Fragment;

/**
 * The id selects the action: 0 toggles Open, 1 toggles InProgress, 2 toggles Overdue, and 3 shows
 * completed tasks. Any other id throws NullPointerException when clicked.
 */
public final class Task2ListClickListener implements View.OnClickListener {

    public final int id;
    /**
     * Held as Object and cast to Task2ListActivity only on click, so a value of another type
     * throws ClassCastException then.
     */
    public final Object owner;

    public Task2ListClickListener(int id, Object owner) {
        this.id = id;
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Ids are tested in ascending order: for example, id 2 passes the tests for 0 and 1, fails
        // id != 2, and toggles Overdue.
        if (this.id != 0) {
            if (this.id != 1) {
                if (this.id != 2) {
                    if (this.id != 3) {
                        throw null;
                    }
                    Task2ListActivity.showCompletedTask((Task2ListActivity) this.owner);
                    return;
                }
                Task2ListActivity.toggleFilter((Task2ListActivity) this.owner, Task2Fragment.FilterType.Overdue);
                return;
            }
            Task2ListActivity.toggleFilter((Task2ListActivity) this.owner, Task2Fragment.FilterType.InProgress);
            return;
        }
        Task2ListActivity.toggleFilter((Task2ListActivity) this.owner, Task2Fragment.FilterType.Open);
    }
}
