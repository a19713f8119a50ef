/*
 * An empty final class; it holds no state and defines no methods.
 */
package valnorel;

public final class CallLogRowStub {}
