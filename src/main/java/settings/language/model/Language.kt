/*
 * One list entry: a language code plus a mutable selection flag.
 */
package settings.language.model

data class Language(val langCode: String, var isSelected: Boolean)
