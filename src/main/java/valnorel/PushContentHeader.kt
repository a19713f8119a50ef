/*
 * Pairs one header name and value with the flags given alongside them.
 */
package valnorel

data class PushContentHeader(
    val headerFieldName: String,
    val headerFieldValue: String,
    val sipReqFlags: Int
)
