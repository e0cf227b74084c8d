package app.connection

class BooleanObserver : SimpleObserver() {

  /**
   * Only checks the emitted value's type; a non-Boolean throws ClassCastException.
   */
  override fun onNext(o: Any) {
    o as Boolean
  }
}
