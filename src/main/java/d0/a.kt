/*
 * Holds a three-part version whose components must each be 0 to 255, compared and hashed through
 * the packed value o.
 */
package d0

class a(
    val p: Int,
    val q: Int,
    val r: Int
) : Comparable<a> {

    // All three components packed into one int, used for ordering and equality
    val o: Int

    init {
        require(p in 0..255 && q in 0..255 && r in 0..255) {
            "Version components are out of range: $p.$q.$r"
        }
        o = (p shl 16) + (q shl 8) + r
    }

    override fun compareTo(other: a) = o - other.o

    override fun equals(other: Any?) = (this === other) ||
            (other is a && this.o == other.o)

    override fun hashCode(): Int = o

    override fun toString(): String = "$p.$q.$r"

    companion object {
        /**
         * s is 1.4.10, packed as 65536 + 1024 + 10 = 66570.
         */
        @JvmField
        val s = a(1, 4, 10)
    }
}
