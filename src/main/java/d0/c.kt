/*
 * Declares an abstract class that subclasses complete as a read-only Collection of Any.
 */
package d0

abstract class c : Collection<Any>
