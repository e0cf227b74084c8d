/*
 * Casts each emitted value to Boolean and keeps nothing; non-Boolean values throw
 * ClassCastException.
 */
package app.connection

class BooleanObserver : SimpleObserver<Any>() {

  override fun onNext(o: Any) {
    o as Boolean
  }
}
