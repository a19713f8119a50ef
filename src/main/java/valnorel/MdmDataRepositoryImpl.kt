/*
 * Serves managed restrictions cache-first: a cached value is returned as is. On a miss, it fetches
 * remotely, caches only a success and returns the fetch result, so a failure is retried on the
 * next call.
 */
package valnorel

import javax.inject.Inject

class MdmDataRepositoryImpl @Inject constructor(
    private val localDataSource: MdmDataCache,
    private val remoteDataSource: MdmRemoteDataSource
) : MdmDataRepository {

    override fun getMdmData(): Result<ManagedRestrictions> {
        return if (localDataSource.hasMdmData()) {
            localDataSource.getMdmData()
        } else {
            remoteDataSource.fetchMdmData().onSuccess { mdmData ->
                localDataSource.setMdmData(mdmData)
            }
        }
    }
}
