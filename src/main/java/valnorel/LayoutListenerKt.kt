/*
 * Two View extensions that remove a global layout listener from the view's tree observer; the
 * second simply calls the first.
 */
package valnorel

import android.view.View
import android.view.ViewTreeObserver

fun View.removeGlobalLayoutListener(listener: ViewTreeObserver.OnGlobalLayoutListener) {
    viewTreeObserver.removeOnGlobalLayoutListener(listener)
}

fun View.detachLayoutListener(listener: ViewTreeObserver.OnGlobalLayoutListener) {
    removeGlobalLayoutListener(listener)
}
