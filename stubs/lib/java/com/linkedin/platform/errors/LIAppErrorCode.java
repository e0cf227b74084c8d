// Stand-in for com.linkedin.platform.errors.LIAppErrorCode (LinkedIn Mobile SDK, not served by any
// registry): the reason a sign-in failed. Only the reason the stand-in LISessionManager reports.
package com.linkedin.platform.errors;

public enum LIAppErrorCode {
    LINKEDIN_APP_NOT_FOUND
}
