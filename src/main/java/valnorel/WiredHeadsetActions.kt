package valnorel

class WiredHeadsetActions {
    val actions = CallActions()
    fun handleButtonClick() {
        // The state codes are CallManager2's in-call states: 2 a call rings here, 3 in call,
        // 5 a call goes out; any other state ignores the press.
        val state = CallManager2.getInstance().getCallState()
        if (LogFlags.isDebugLogging()) {
            Logger.log(TAG, "Handle button click: state: $state")
        }
        when (state) {
            2 -> actions.answerCall()
            3 -> actions.hangupActiveCall()
            5 -> actions.hangupOutgoingCall()
        }
    }

    companion object {
        private const val TAG = "WiredHeadsetActions"
    }
}
