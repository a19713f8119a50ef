/*
 * Contract for fetching managed restrictions from a remote source as a Result.
 */
package valnorel

interface MdmRemoteDataSource {
    fun fetchMdmData(): Result<ManagedRestrictions>
}
