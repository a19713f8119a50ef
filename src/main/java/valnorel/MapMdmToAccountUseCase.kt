package valnorel

import android.content.Context
import javax.inject.Inject

/**
 * Carries the context and MDM repository; it declares no behaviour of its own.
 */
class MapMdmToAccountUseCase @Inject constructor(
    val context: Context,
    val mdmRepository: MdmDataRepository
)
