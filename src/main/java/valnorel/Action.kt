/*
 * Holds a single operation, execute, and a factory that picks RegisterAction for a REGISTER event,
 * InviteAction for INVITE (case is ignored), and DefaultAction for any other event.
 */
package valnorel

interface Action {
  fun execute()
  companion object {
    fun createAction(event: PushEvent, completedListener:
    CompletedListener): Action {
      return if (event.event.equals("REGISTER", true)) {
        RegisterAction(createLogger(), event, completedListener)
      } else if (event.event.equals("INVITE", true)) {
        InviteAction(createLogger(), event, completedListener)
      } else {
        DefaultAction(completedListener)
      }
    }
  }
}
