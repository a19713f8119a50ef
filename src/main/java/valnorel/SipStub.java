/*
 * Declares the empty final class SipStub, which has no members.
 */
package valnorel;

public final class SipStub {}
