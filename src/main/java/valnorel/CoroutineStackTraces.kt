/*
 * Builds a StackTraceElement with class "_COROUTINE." plus the given method name, copying file and
 * line from the throwable's first frame. The throwable must have at least one frame.
 */
@file:JvmName("CoroutineStackTraces")

package valnorel

private const val COROUTINE_SUFFIX = "_COROUTINE"

fun createStackTraceElement(e: Throwable, methodName: String) = buildStackTraceElement(e, methodName)

fun buildStackTraceElement(throwable: Throwable, methodName: String): StackTraceElement {
    val baseStackTrace = throwable.stackTrace[0]
    return StackTraceElement(COROUTINE_SUFFIX + "." + methodName, "_", baseStackTrace.fileName, baseStackTrace.lineNumber)
}
fun getCoroutineSuffix() = COROUTINE_SUFFIX
