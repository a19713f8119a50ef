/*
 * Offers a static onEvent that takes a verification callback and returns without using it.
 */
package valnorel;

public final class NoOpCallback
{
    // Intentionally does nothing.
    public static void onEvent(final PurchasableProduct.VerificationCallback sink)
    {
    }
}
