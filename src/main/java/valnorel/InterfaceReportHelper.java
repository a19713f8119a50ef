/*
 * Final class with an empty body and only the implicit public constructor.
 */
package valnorel;

public final class InterfaceReportHelper
{
}
