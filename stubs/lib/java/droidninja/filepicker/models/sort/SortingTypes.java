// Stand-in for droidninja.filepicker.models.sort.SortingTypes (droidninja Android-FilePicker, not
// served by any registry): how the document list is sorted. Only the values the app names.
package droidninja.filepicker.models.sort;

public enum SortingTypes {
    name,
    none
}
