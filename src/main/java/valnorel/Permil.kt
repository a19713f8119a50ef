/*
 * Converts a per-mille value to percent by dividing by ten, e.g. 125 gives 12.5.
 */
package valnorel

fun permilToPercent(permilValue: Long): Double {
    return permilValue.toDouble() / 10.0
}
