/*
 * Contract for loading managed restrictions, wrapped in a Result.
 */
package valnorel

interface MdmDataRepository {
    fun getMdmData() : Result<ManagedRestrictions>
}
