/*
 * Returns DeviceIdentifier's androidIdOrFallback result for the context's content resolver.
 */
package valnorel

import android.content.Context

fun loadContactList(context: Context) = DeviceIdentifier(context).androidIdOrFallback(context.contentResolver)
