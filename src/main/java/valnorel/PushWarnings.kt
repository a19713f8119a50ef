/*
 * Opens the warnings offer screen limited to push subscription products, passing every argument
 * through unchanged.
 */
package valnorel

import androidx.fragment.app.FragmentActivity

/**
 * Shows the push subscriptions that fix a warning in the given container.
 */
object PushWarnings {
    fun show(activity: FragmentActivity?, containerId: Int, addToBackStack: Boolean, listener: PurchasableProduct.PurchaseListener?) {
        WarningsOfferFragment.show(activity, containerId, addToBackStack, listener, PurchasableProduct.ProductType.SUBS_PUSH)
    }
}
