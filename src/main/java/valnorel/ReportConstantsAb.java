/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package valnorel;

public final class ReportConstantsAb
{
}
