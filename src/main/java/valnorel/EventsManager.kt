/*
 * Turns push message data into events and runs them one at a time. New events join a pending list
 * and are sorted by descending priority. The head is turned into an Action. The busy flag blocks
 * further starts until the action calls onCompleted, which clears the flag and starts the next
 * event.
 */
package valnorel

import org.json.JSONException

class EventsManager(private val accountManager: AccountManager,private val callManager: AccountRegistry,private val voipContext:ContactServices,private val logHelper: Logger2 ) : PushParamsConsumer, CompletedListener {

    private val eventsList: MutableList<PushEvent> = mutableListOf()
    private var busy = false

    fun handleEventsMessage(eventsJsonMsg: String) {
        val pushEvents = parseEvents(eventsJsonMsg)
        enqueueEvents(pushEvents)
    }

    fun parseEvents(jsonMsg: String): List<PushEvent> {
        var pushEvents = emptyList<PushEvent>()
        try {
            pushEvents = parseContent(jsonMsg).events
        } catch (e: JSONException) {
            logHelper.log("EventsManager", "Error while parsing content " + e.message)
            pushEvents = listOf(PushEvent("REGISTER","","","","",0, "", ""))
        }
        return pushEvents
    }

    override fun accept(remoteMessageData: Map<String, String>) {
        // A missing "data" entry is passed on as an empty string.
        val jsonMessage = remoteMessageData["data"] ?: ""
        handleEventsMessage(jsonMessage)
    }

    fun enqueueEvents(newEventsList: List<PushEvent>) {
        val oldIds = eventsList.map { it: PushEvent -> it.fid }
        // Events with an empty fid are always added; others are dropped if their fid is already
        // pending.
        eventsList.addAll(newEventsList.filter {  it: PushEvent -> it.fid.isEmpty() || !oldIds.contains(it.fid) })
        if (eventsList.size > 1) {
            eventsList.sortWith(EventPriorityComparator())
        }
        processNextEvent()
    }

    fun processNextEvent() {
        if (!busy && eventsList.isNotEmpty()) {
            logHelper.error("EventsManager", "eventsList= $eventsList")
            val pushEvent = eventsList.first()
            val action = Action.createAction(pushEvent, this)
            // The event is removed before execute, so an action that completes synchronously
            // cannot pick the same event again.
            busy = true
            eventsList.remove(pushEvent)
            action.execute()
        }
    }

    override fun onCompleted() {
        busy = false
        processNextEvent()
    }
}
