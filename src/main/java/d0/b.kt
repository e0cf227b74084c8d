/*
 * Declares a single read-only value of type T for implementers to expose.
 */
package d0

interface b<T> {
    val value: T
}
