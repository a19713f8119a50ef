/*
 * Final class with an empty body, so instances hold no state.
 */
package valnorel;

@SuppressWarnings({"UnusedDeclaration"})
public final class WebViewCallbackHolder
{
}
