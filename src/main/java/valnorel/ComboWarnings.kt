/*
 * Opens the warnings offer fragment limited to combo subscription products, passing every other
 * argument through unchanged.
 */
package valnorel

import androidx.fragment.app.FragmentActivity

/**
 * Shows the combo subscriptions that fix a warning in the given container.
 */
object ComboWarnings {
    fun show(activity: FragmentActivity?, containerId: Int, addToBackStack: Boolean, listener: PurchasableProduct.PurchaseListener?) {
        WarningsOfferFragment.show(activity, containerId, addToBackStack, listener, PurchasableProduct.ProductType.SUBS_COMBO)
    }
}
