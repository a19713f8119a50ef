package valnorel

class WiredHeadsetActions {
    val actions = CallActions()
    fun handleButtonClick() {
        // The state codes are compared as raw numbers; any other state ignores the press.
        val state = CallManager2.getInstance().getCallState()
        if (LogFlags.isDebugLogging()) {
            Logger.log(TAG, "Handle button click: state: $state")
        }
        when (state) {
            2 -> actions.hangupActiveCall()
            3 -> actions.hangupOutgoingCall()
            5 -> actions.answerCall()
        }
    }

    companion object {
        private const val TAG = "WiredHeadsetActions"
    }
}
