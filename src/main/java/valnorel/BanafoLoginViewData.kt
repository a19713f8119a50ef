/*
 * One screen state with optional code and message text.
 */
package valnorel

data class BanafoLoginViewData(
    val state: BanafoLoginState,
    val code: String = "",
    val msg: String = "",
)
