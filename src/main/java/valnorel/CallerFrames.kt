package valnorel

class CallerFrames {

    /**
     * Each read builds a fresh exception, so the frame reflects the current call site.
     */
    val primaryFrame: StackTraceElement
        get() = CoroutineStackTraces.createStackTraceElement(
            Exception(),
            PrimaryFrameMarker::class.java.simpleName
        )
    val secondaryFrame: StackTraceElement
        get() = CoroutineStackTraces.createStackTraceElement(
            Exception(),
            SecondaryFrameMarker::class.java.simpleName
        )

}
