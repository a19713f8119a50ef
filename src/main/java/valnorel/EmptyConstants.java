/*
 * Declares a final class that has no fields, constructors or methods.
 */
package valnorel;

public final class EmptyConstants 
{
}
