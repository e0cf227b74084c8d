/*
 * Observer of Boolean values that keeps every behaviour of SilentDisposableObserver unchanged.
 */
package app.connection

class BooleanSubscriber : SilentDisposableObserver<Boolean>()
