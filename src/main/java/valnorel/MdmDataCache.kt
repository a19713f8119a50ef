package valnorel

/**
 * Interface for caching MDM data.
 */
interface MdmDataCache {
    /**
     * Gets the cached MDM data.
     *
     * @return A Result containing the cached ManagedRestrictions, or an error if no data is cached.
     */
    fun getMdmData(): Result<ManagedRestrictions>

    /**
     * Sets the MDM data to be cached.
     *
     * @param mdmData The ManagedRestrictions to cache.
     */
    fun setMdmData(mdmData: ManagedRestrictions)

    /**
     * Checks if MDM data is currently cached.
     *
     * @return true if MDM data is cached, false otherwise.
     */
    fun hasMdmData(): Boolean
}
