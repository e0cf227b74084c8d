package app.ui.radiobutton

/**
 * This interface is called when a choice is made on the [RadioButtonBottomSheet].
 */
interface RadioSelectListener {

    /**
     * This method is called when a choice is made on the [RadioButtonBottomSheet].
     * @param position selected position of an item
     */
    fun onSelected(position: Int)
}
