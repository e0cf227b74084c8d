/*
 * Three file progress states with no numeric codes.
 */
package com.norsalor.altmessenger.enums;

public enum FileStatus {
    NONE,
    IN_PROGRESS,
    WAITING,
}
