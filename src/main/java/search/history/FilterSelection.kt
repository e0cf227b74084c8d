package search.history

import com.norsalor.altmessenger.ui.search.FilterBy

/**
 * Represents a filter option and its selection state.
 *
 * @property filterBy The filter type (ALL, MESSAGES, CONTACTS, etc.)
 * @property selected Whether this filter is currently selected
 */
class FilterSelection(val filterBy: FilterBy, var selected: Boolean = false)
