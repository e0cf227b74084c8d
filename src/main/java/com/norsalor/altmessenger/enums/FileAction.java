package com.norsalor.altmessenger.enums;

/**
 * Set as the tag of a file control; the click handler performs the action the tag names.
 */
public enum FileAction {
    None,
    Open,
    Upload,
    Download,
    CancelDownload,
    CancelUpload,
}
