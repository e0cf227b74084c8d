/*
 * Declares an empty open class, so other classes may extend it.
 */
package d0.f

open class c
