package com.prilavio.vpsxprint.callbacks

/**
 * Free text and picked options arrive through separate methods, so a receiver handles both.
 */
interface VxSearchBarCallback {
    /**
     * A callback for the searchbar that gives values when the search button is used
     *
     * @param searchString - The string entered into the text field
     */
    fun searchIssued(searchString: String)

    /**
     * A callback for the searchbar that gives values when an option is selected
     *
     * @param optionIndex - The index associated with the option entered
     */
    fun optionSelected(optionIndex: Int)
}
