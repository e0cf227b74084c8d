// Stand-in for com.linkedin.platform.errors.LIAuthError (LinkedIn Mobile SDK, not served by any
// registry). Written from the app's callers: the error an AuthListener gets, logged through
// toString().
package com.linkedin.platform.errors;

public class LIAuthError {

    private final LIAppErrorCode errorCode;
    private final String errorMsg;

    public LIAuthError(LIAppErrorCode errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "LIAuthError{errorCode=" + errorCode + ", errorMsg='" + errorMsg + "'}";
    }
}
