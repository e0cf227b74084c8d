package app.util

/**
 * True when the string is null or has no characters.
 */
fun String?.isNullOrEmptyString(): Boolean = this == null || this.isEmpty()

/**
 * Opposite of isNullOrEmptyString.
 */
fun String?.isNotNullOrEmptyString(): Boolean = !isNullOrEmptyString()
