/*
 * Declares an empty singleton object with no members beyond those inherited from Any.
 */
package d0

object d
