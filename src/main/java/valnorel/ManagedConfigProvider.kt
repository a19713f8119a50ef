/*
 * Reads enterprise-managed app restrictions through RestrictionsManager and converts them to
 * ManagedRestrictions. It fails with the localized no-MDM-data message when there is no
 * restrictions bundle, or when the conversion equals a default-constructed ManagedRestrictions().
 */
package valnorel

import android.content.Context
import android.content.RestrictionsManager
import com.valnorel.android.zoiperbeta.app.R
import javax.inject.Inject

class ManagedConfigProvider @Inject constructor(
        val context: Context,
        val restrictionsManager: RestrictionsManager
) : MdmRemoteDataSource {

    override fun fetchMdmData(): Result<ManagedRestrictions> {
        val appRestrictions = restrictionsManager.applicationRestrictions
                ?: return Result.failure(Throwable(context.getString(R.string.mdm_error_no_mdm_data_available)))
        val managedConfig = appRestrictions.toActivationCredentials()
        // Equality with a default instance treats a bundle that yields no configured values the
        // same as no bundle at all.
        return if (managedConfig == ManagedRestrictions()) {
            return Result.failure(Throwable(context.getString(R.string.mdm_error_no_mdm_data_available)))
        } else {
            Result.success(managedConfig)
        }
    }
}
