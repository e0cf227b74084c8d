/*
 * Gives Boolean streams a named SilentDisposableObserver subclass with no overrides of its own.
 */
package app.connection

class BooleanCompletionObserver: SilentDisposableObserver<Boolean>()
