/*
 * Turns a JSON push payload into a PushContent. parseContent reads the required version and events
 * array, then maps each array element through parseEvent into a PushEvent, keeping array order.
 */
@file:JvmName("PushContentParser")

package valnorel

import org.json.JSONObject

/**
 * Only event is required; missing text fields become empty strings and a missing priority becomes
 * 0, through org.json's opt getters.
 */
private fun parseEvent(eventJsonObject: JSONObject): PushEvent {
    val event = eventJsonObject.getString("event")
    val proxy = eventJsonObject.optString("proxy")
    val from = eventJsonObject.optString("from")
    val to = eventJsonObject.optString("to")
    val fid = eventJsonObject.optString("fid")
    val priority = eventJsonObject.optInt("priority")
    val ts = eventJsonObject.optString("ts")
    val extraHeader = eventJsonObject.optString("extra-header")

    return PushEvent(
        event, proxy, from, to, fid, priority, ts, extraHeader
    )
}

/**
 * Throws JSONException when the text is not a JSON object or lacks version or events; an empty
 * events array gives an empty list.
 */
fun parseContent(pushData: String): PushContent {
    val jsonObject = JSONObject(pushData)
    val version = jsonObject.getInt("version")

    val eventsJsonArray = jsonObject.getJSONArray("events")
    val events = mutableListOf<PushEvent>()

    for (index in 0..eventsJsonArray.length() - 1) {
        val eventJsonObject = eventsJsonArray.getJSONObject(index)
        val pushEvent = parseEvent(eventJsonObject)
        events.add(pushEvent)
    }

    return PushContent(version, events.toList())
}
