package app.lib.core;

/**
 * Shared constants. defaultCode is read only by SingleConnection.initConnection into a local that
 * is never used; its original value is not known.
 */
public final class AppConstants {
    public static final int defaultCode = 0;

    private AppConstants() {
    }
}
