/*
 * Singleton implementing a1 whose string form is "Active".
 */
package e0.a

object a: a1
{
    override fun toString(): String = "Active"
}
