/*
 * Base class holding a field-injected reporter for MDM activation results.
 */
package valnorel

import javax.inject.Inject

abstract class MdmActivationNotifierBase {
    @Inject
    lateinit var notifyMdmActivationResultUseCase: ActivationResultReporter
}
