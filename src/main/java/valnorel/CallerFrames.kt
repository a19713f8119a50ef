/*
 * Each read of either property creates a new Exception and passes it to createStackTraceElement,
 * together with a marker class's simple name.
 */
package valnorel

class CallerFrames {

    val primaryFrame: StackTraceElement
        get() = createStackTraceElement(
            Exception(),
            CallerMarker::class.java.simpleName
        )
    val secondaryFrame: StackTraceElement
        get() = createStackTraceElement(
            Exception(),
            OnCallerMarker::class.java.simpleName
        )

}
