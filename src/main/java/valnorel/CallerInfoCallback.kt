/*
 * Callback that receives the token, context, caller info and call once a caller-info lookup
 * completes.
 */
package valnorel

import android.content.Context

interface CallerInfoCallback {
    fun onBanafoCallerInfoCompleted(
        token: Int,
        context: Context,
        callerInfo: ContactInfo2,
        call: Call2
    )
}
