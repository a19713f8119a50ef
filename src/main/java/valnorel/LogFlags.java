/*
 * Reports whether debug or tracing output is on by asking the shared AppLogState's level
 * configuration. Any exception is swallowed, such as the one from the null level configuration
 * before configure runs. In that case debug reads as on and tracing as off.
 */
package valnorel;

public final class LogFlags
{
    public static boolean isDebugLogging()
    {
        boolean debugLevelOfLogging = true;
        try {
            // Level 1 gives debug on and tracing off, level 2 turns both on, and level 0 turns
            // both off.
            debugLevelOfLogging = AppLogState.getInstance().getLogLevelConfig().isDebugEnabled();
        } catch (Exception e) {
        }
        return debugLevelOfLogging;
    }

    public static boolean isTracingLogging()
    {
        boolean traceLevelOfLogging = false;
        try {
            traceLevelOfLogging = AppLogState.getInstance().getLogLevelConfig().isTracingEnabled();
        } catch (Exception e) {
        }
        return traceLevelOfLogging;
    }
}
