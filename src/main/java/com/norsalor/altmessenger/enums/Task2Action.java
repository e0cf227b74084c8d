package com.norsalor.altmessenger.enums;

/**
 * Whether the task screen creates a new task or updates an existing one.
 */
public enum Task2Action {
    Create,
    Update,
}
