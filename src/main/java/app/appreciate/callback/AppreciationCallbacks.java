/*
 * Callbacks reporting whether an appreciation action succeeded, failed or was cancelled.
 */
package app.appreciate.callback;

public interface AppreciationCallbacks {

    void onSuccess();

    void onFailure();

    void onCancel();
}
