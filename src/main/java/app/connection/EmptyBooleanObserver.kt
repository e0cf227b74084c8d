/*
 * A Boolean observer that adds nothing to SilentDisposableObserver's behaviour.
 */
package app.connection

class EmptyBooleanObserver : SilentDisposableObserver<Boolean>()
