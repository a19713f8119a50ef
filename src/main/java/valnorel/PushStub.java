/*
 * Declares the empty final class PushStub, which has no members.
 */
package valnorel;

public final class PushStub {}
