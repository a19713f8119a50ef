/*
 * Divides by ten, so 25 per mille comes back as 2.5 percent.
 */
package valnorel;

/**
 * Conversion of per-mille figures (as the engine reports packet loss) to percent.
 */
public final class Permil {
    private Permil() {
    }

    public static double permilToPercent(int permil) {
        return permil / 10.0;
    }
}
