/*
 * Builds the offer screen in code. show or newInstance store the product type as a string
 * argument, and onCreateView reads it back and asks ProductFactory for the matching selectable
 * products. It then lays out a group of rows for each product inside a scroll view. show sets
 * purchaseListener before the transaction, and the listener is handed to every product as the view
 * is built. A paid product gets a label; an unpaid one gets a button that launches its purchase
 * from the hosting activity.
 */
package valnorel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.valnorel.android.zoiperbeta.app.R

/**
 * The subscriptions that fix a warning, shown by ComboWarnings (combo subscriptions) or
 * PushWarnings (push subscriptions) in the warnings screen: each selectable product with its
 * price and its purchase button, or the subscribed label once it is paid.
 */
class WarningsOfferFragment : Fragment() {

    /**
     * Held only on this instance and not in the arguments, so a fragment that the system recreates
     * has none, and its products get no listener.
     */
    var purchaseListener: PurchasableProduct.PurchaseListener? = null

    private fun getProductType(): PurchasableProduct.ProductType {
        // Without arguments or without the key, push subscriptions are shown; a name that is not a
        // ProductType makes valueOf throw IllegalArgumentException.
        val typeName = arguments?.getString(ARG_PRODUCT_TYPE) ?: PurchasableProduct.ProductType.SUBS_PUSH.name
        return PurchasableProduct.ProductType.valueOf(typeName)
    }

    private fun getProducts(type: PurchasableProduct.ProductType): List<PurchasableProduct> {
        // Every type other than SUBS_COMBO gets the push subscriptions.
        return if (type == PurchasableProduct.ProductType.SUBS_COMBO) {
            ProductFactory.getSelectableCombos()
        } else {
            ProductFactory.getSelectablePushSubs()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val type = getProductType()
        // 16 dp converted to pixels, used on all four sides of the list.
        val padding = UiUtils.dpToPixels(16, context)

        val itemsLayout = LinearLayout(context)
        itemsLayout.orientation = LinearLayout.VERTICAL
        itemsLayout.setPadding(padding, padding, padding, padding)

        for (product in getProducts(type)) {
            purchaseListener?.let { product.setPurchaseListener(it) }

            val title = TextView(context)
            title.text = product.getTitle(context)
            itemsLayout.addView(title)

            val summary = TextView(context)
            summary.text = product.getSummary(context)
            itemsLayout.addView(summary)

            val price = TextView(context)
            price.text = product.createPrice(context).amount
            itemsLayout.addView(price)

            if (product.isProductValid()) {
                val state = TextView(context)
                state.setText(R.string.label_subscribed)
                itemsLayout.addView(state)
            } else {
                val button = Button(context)
                button.text = product.getButtonLabel(context)
                // requireActivity is called at click time and throws IllegalStateException if the
                // fragment is no longer attached; the type passed is the one this screen was built
                // for.
                button.setOnClickListener { product.launchPurchase(requireActivity(), type) }
                itemsLayout.addView(button)
            }
        }

        val scrollView = ScrollView(context)
        scrollView.addView(itemsLayout)
        return scrollView
    }

    companion object {
        const val ARG_PRODUCT_TYPE = "product_type"

        fun newInstance(type: PurchasableProduct.ProductType): WarningsOfferFragment {
            val fragment = WarningsOfferFragment()
            val args = Bundle(1)
            args.putString(ARG_PRODUCT_TYPE, type.name)
            fragment.arguments = args
            return fragment
        }

        /**
         * Puts the offer in the container of the activity's layout; with addToBackStack, back
         * returns to what the container showed before.
         */
        fun show(
            activity: androidx.fragment.app.FragmentActivity?,
            containerId: Int,
            addToBackStack: Boolean,
            listener: PurchasableProduct.PurchaseListener?,
            type: PurchasableProduct.ProductType
        ) {
            if (activity == null) {
                return
            }
            val fragment = newInstance(type)
            fragment.purchaseListener = listener
            // replace removes whatever fragments the container held before adding this one.
            val transaction = activity.supportFragmentManager.beginTransaction().replace(containerId, fragment)
            if (addToBackStack) {
                transaction.addToBackStack(null)
            }
            // commit schedules the transaction to run later on the main thread, and it throws if
            // the activity state has already been saved.
            transaction.commit()
        }
    }
}
