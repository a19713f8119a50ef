/*
 * Logging contract: each call takes a tag and a message, plain or error.
 */
package valnorel

interface Logger2 {

    fun log(tag: String, message: String)
    fun error(tag: String, message: String)
}
