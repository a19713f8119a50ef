/*
 * Builds a new DefaultLogger, exposed only as Logger2, on every call.
 */
package valnorel

fun createLogger(): Logger2 = DefaultLogger()
