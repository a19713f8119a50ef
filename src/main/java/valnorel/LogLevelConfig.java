package valnorel;

/**
 * Levels: 0 off, 1 debug, 2 debug and tracing.
 */
public final class LogLevelConfig
{
    public int level;

    public LogLevelConfig(int level)
    {
        this.level = level;
    }

    public void enableTracingLevel()
    {
        level = 2;
    }

    public void disableTracingLevel()
    {
        // Goes down to 1 at most, which keeps debug logging as it was.
        level = Math.min(level, 1);
    }

    public boolean isDebugEnabled()
    {
        return level >= 1;
    }

    public boolean isTracingEnabled()
    {
        return level == 2;
    }
}
