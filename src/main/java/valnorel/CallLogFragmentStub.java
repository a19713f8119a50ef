/*
 * Empty final class that declares no members and carries no behavior.
 */
package valnorel;

public final class CallLogFragmentStub {}
