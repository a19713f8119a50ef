/*
 * Reports a single keyed app state, built from the given key, severity, message and data, through
 * the injected KeyedAppStatesReporter, and logs the result that the reporter's callback returns.
 */
package valnorel

import androidx.enterprise.feedback.KeyedAppState
import androidx.enterprise.feedback.KeyedAppStatesCallback
import androidx.enterprise.feedback.KeyedAppStatesReporter

import java.util.HashSet

import javax.inject.Inject

class MdmMessageSender @Inject constructor(
    private val reporter: KeyedAppStatesReporter
) {

    fun reportState(key: String, severity: Int, message: String, data: String) {
        Logger.log(TAG, "SendMessageToMdmUseCase: ")

        val stateToReport = HashSet<KeyedAppState>(
            setOf<KeyedAppState>(
                KeyedAppState.builder()
                    .setKey(key)
                    .setSeverity(severity)
                    .setMessage(message)
                    .setData(data)
                    .build()
            )
        )

        // setStatesImmediate asks for the state to be delivered right away. The callback's state
        // code and the throwable's message go to the log, with the message printed as null when
        // there is no throwable.
        reporter.setStatesImmediate(stateToReport, KeyedAppStatesCallback { state: Int, throwable: Throwable? ->
            logStateResult(
                state,
                throwable
            )
        })
    }

    companion object {
        private const val TAG = "SendMessageToMdmUseCase"

        fun logStateResult(state: Int, throwable: Throwable?) {
            Logger.log(
                TAG, "SendMessageToMdmUseCase: state$state message:" + throwable
                    ?.message
            )
        }
    }
}
