/*
 * Keeps the last ManagedRestrictions given to setMdmData in memory, replacing any earlier value.
 * getMdmData returns it as a success, or, before any value is set, a failure whose message is a
 * localized string from the app resources.
 */
package valnorel

import android.content.Context

import com.valnorel.android.zoiperbeta.app.R

import javax.inject.Inject

class MdmDataCacheImpl @Inject constructor(
    private val context: Context
) : MdmDataCache {

    private var cachedMdmData: ManagedRestrictions? = null

    override fun getMdmData(): Result<ManagedRestrictions> {
        return cachedMdmData.let {
            if (it == null) {
                Result.failure(Throwable(context.getString(R.string.mdm_error_no_cached_mdm_data_available)))
            } else {
                Result.success(it)
            }
        }
    }

    override fun setMdmData(mdmData: ManagedRestrictions) {
        cachedMdmData = mdmData
    }

    override fun hasMdmData(): Boolean {
        return cachedMdmData != null
    }
}
