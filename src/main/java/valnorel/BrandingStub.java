/*
 * Declares the empty final class BrandingStub, which has no members.
 */
package valnorel;

public final class BrandingStub {}
