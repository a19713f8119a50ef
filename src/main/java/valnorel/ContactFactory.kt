/*
 * Builds empty placeholder contacts and number-only search criteria for contact lookups.
 */
package valnorel

object ContactFactory {
    @JvmStatic
    fun createEmptyContact(): BanafoContact {
        // All text fields are empty, the type is unknown and both arrays are empty.
        return BanafoContact("", "", "", "", "", "", "",
            ContactType.E_BANAFO_CONTACT_TYPE_UNKNOWN, "", "", arrayOf(), arrayOf())
    }

    @JvmStatic
    fun createNumberContact(number: String): BanafoContactSearchCriteriaContainer {
        // Only the number varies; every other argument, including "US", is fixed.
        return BanafoContactSearchCriteriaContainer("", "", "", arrayOf(), number, "",
            1, "US", 0, 0, "")
    }
}
