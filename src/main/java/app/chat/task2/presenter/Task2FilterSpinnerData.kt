/*
 * One spinner entry: the label it shows and the list position to scroll to when it is picked.
 */
package app.chat.task2.presenter

data class Task2FilterSpinnerData(
    val displayText: String,
    val scrollToPosition: Int
)
