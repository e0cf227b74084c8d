package com.norsalor.altmessenger.enums;

/**
 * Tabs of the task list: all tasks, personal to-dos (created by and assigned to the user),
 * received (assigned to the user by others) and sent (created by the user for others).
 */
public enum Task2SelectedTab {
    All,
    ToDo,
    Received,
    Sent,
}
