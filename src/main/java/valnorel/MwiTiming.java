package valnorel;

/**
 * The account's MWI subscription setting: NEVER, BEFORE (registration), AFTER (registration) or
 * BOTH, compared without regard to case.
 */
public final class MwiTiming
{
    public static final String NEVER = "NEVER";
    public static final String BEFORE = "BEFORE";
    public static final String AFTER = "AFTER";
    public static final String BOTH = "BOTH";

    private MwiTiming()
    {
    }

    /**
     * BEFORE and BOTH subscribe before registration.
     */
    public static boolean affectsBefore(String mwiTiming)
    {
        return BEFORE.equalsIgnoreCase(mwiTiming) || BOTH.equalsIgnoreCase(mwiTiming);
    }

    /**
     * AFTER and BOTH subscribe after registration.
     */
    public static boolean affectsAfter(String mwiTiming)
    {
        return AFTER.equalsIgnoreCase(mwiTiming) || BOTH.equalsIgnoreCase(mwiTiming);
    }
}
