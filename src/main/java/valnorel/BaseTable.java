/*
 * Declares an empty base class with no members that CallStatisticsTable extends.
 */
package valnorel;

public class BaseTable {
}
