/*
 * Declares a singleton whose only member is a toString override returning kotlin.Unit.
 */
package d0

object e_2 {
    override fun toString() = "kotlin.Unit"
}
