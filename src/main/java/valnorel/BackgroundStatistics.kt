/*
 * Records background events as lines in the statistics log and rebuilds session statistics from
 * that log. start launches one IO coroutine that merges tick and lifecycle flows with whichever
 * wakeup, push, connectivity and charging flows are not listed as disabled in configuration,
 * appending each event's serialized form. observeActivityStatistics follows the log file's status
 * flow and, on each emission, either reuses cached statistics or reparses the file. initialize
 * must run first, because start, getLogger and observeActivityStatistics read its lateinit fields.
 * The cache pairs the statistics with their save time and counts as expired after one hour.
 */
package valnorel

import android.annotation.SuppressLint
import android.content.Context
import com.valnorel.android.phone.VoipWakeupTimer
import com.valnorel.android.statistics.monitor.lifecycleEvents
import com.valnorel.android.zoiperbeta.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach

class BackgroundStatistics {
    private lateinit var logger : StatisticsLogFile
    private lateinit var wakeupTimer: VoipWakeupTimer
    private lateinit var pushManager: PushMessageHandler
    private lateinit var context : Context
    private lateinit var networkConnection : NetworkConnection

    private val scope = CoroutineScope(Dispatchers.IO)
    private var activityStatistics: SessionStats? = null
    private var lastSavedTime: Long = 0
    private var started = false

    companion object {
        private const val TAG = "BackgroundStatistics"

        private var instance: BackgroundStatistics? = null

        /**
         * Creates the shared instance on first call and returns the same one afterwards;
         * initialize must still be called on it before use.
         */
        fun getOrCreate() : BackgroundStatistics {
            if (instance == null) {
                instance = BackgroundStatistics()
            }

            return instance!!
        }

        /**
         * The instance that the app created at start, or null before that; unlike getOrCreate this
         * never creates one.
         */
        fun getInstance() : BackgroundStatistics? {
            return instance
        }
    }

    /**
     * Reading any of these lateinit fields before this call throws
     * UninitializedPropertyAccessException.
     */
    fun initialize(filesStorage: StoragePaths, context: Context, wakeupTimer : VoipWakeupTimer, pushManager : PushMessageHandler, networkConnection: NetworkConnection) {
        logger = StatisticsLogFile(filesStorage)
        this.wakeupTimer = wakeupTimer
        this.pushManager = pushManager
        this.context = context
        this.networkConnection = networkConnection
    }

    /**
     * The statistics log file; the warnings screens clear it to reset the statistics.
     */
    fun getLogger(): StatisticsLogFile {
        return logger
    }

    @SuppressLint("CheckResult")
    fun start() {
        // A second call throws; the flag is set only after the coroutine has been launched.
        if (started) {
            throw RuntimeException("BackgroundStatistics.start() called multiple times.")
        }

        scope.launch {
            val flowSources = mutableListOf<Flow<TimelineEvent>>(
                defaultTicks(),
                lifecycleEvents()
            )

            // A type is skipped when its string resource text appears in this configured list, so
            // matching depends on the resource values.
            val disabledEventTypesString = ConfigStore.getConfiguration().getStringList(2801)

            if (!disabledEventTypesString.contains(context.getString(R.string.background_statistics_wakeup))) {
                flowSources.add(wakeupTimer.wakeupsFlow())
            }

            if (!disabledEventTypesString.contains(context.getString(R.string.background_statistics_push))) {
                flowSources.add(pushManager.getPushesFlow())
            }

            if (!disabledEventTypesString.contains(context.getString(R.string.background_statistics_connectivity))) {
                flowSources.add(connectionEventFlow(networkConnection))
            }

            if (!disabledEventTypesString.contains(context.getString(R.string.background_statistics_charging))) {
                flowSources.add(powerStateFlow(context))
            }

            // An exception from any merged source ends the whole collection; catch logs it instead
            // of letting it escape the scope, and no later events are appended.
            flowSources
                .merge()
                .onEach { x -> logger.appendLine(x.serialize()) }
                .catch { error -> logError(error) }
                .collect()
        }

        started = true
    }

    fun observeActivityStatistics(): Flow<SessionStats> {
        val flow = logger.observeStatus()
        return object : Flow<SessionStats> {
            override suspend fun collect(collector: FlowCollector<SessionStats>) {
                flow.collect(object : FlowCollector<Boolean> {
                    override suspend fun emit(fileResetOccurred : Boolean) {
                        // Rebuilds when the file was just cleared, when nothing is cached, or when
                        // the cache is over an hour old. On the first collect, the initial false
                        // with no cached value still triggers a load.
                        val retVal = if (fileResetOccurred || activityStatistics == null || isExpired()) {
                            loadActivityStatistics()
                        } else {
                            activityStatistics!!
                        }

                        collector.emit(retVal)
                    }
                })
            }
        }
    }

    private suspend fun loadActivityStatistics(): SessionStats {
        val lines = logger.readLines()
        val timelineEvents = parseLines(lines)
        val statistics = toActivityStatistics(timelineEvents)
        setActivityStatistics(statistics)
        return statistics
    }

    private fun parseLines(lines: List<String>): MutableList<TimelineEvent> {
        val parsedEvents = mutableListOf<TimelineEvent>()

        for (line in lines) {
            // Each line is "<event prefix>|<event body>"
            val lineSplit = line.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            if (lineSplit.size != 2) {
                continue
            }

            val prefix: Int
            val eventOccurred: String

            try {
                prefix = lineSplit[0].toInt()
            } catch (e: NumberFormatException) {
                Logger.log(TAG, "parseLines - NumberFormatException " + e.message)
                continue
            }

            eventOccurred = lineSplit[1]

            // Lines with prefix 3 go to SleepEvent.parse and lines with prefix 6 go to
            // LifecycleEvent.parse; every other prefix is ignored.
            if (prefix != 3 && prefix != 6) {
                continue
            }

            // A body rejected with IllegalArgumentException is logged and skipped, so one bad line
            // does not discard the rest.
            try {
                parsedEvents.add(when (prefix) {
                    3 -> SleepEvent.parse(eventOccurred)
                    else -> LifecycleEvent.parse(eventOccurred)
                })
            } catch (e: IllegalArgumentException) {
                Logger.log(TAG, "parseLines - IllegalArgumentException " + e.message)
            }
        }

        return parsedEvents
    }

    private fun toActivityStatistics(events: List<TimelineEvent>) : SessionStats {
        return SessionStats.fromEvents(events)
    }

    fun setActivityStatistics(activityStatistics: SessionStats) {
        // Saving the timestamp restarts the one-hour window that isExpired checks.
        this.activityStatistics = activityStatistics
        this.lastSavedTime = System.currentTimeMillis()
    }

    fun isExpired() : Boolean {
        // Zero means nothing has been saved yet. The limit is 3,600,000 ms, so statistics saved at
        // time t are expired when read at t + 3,600,001.
        return this.lastSavedTime == 0.toLong() || (System.currentTimeMillis() - this.lastSavedTime) > 60 * 60 * 1000
    }

    private fun logError(throwable: Throwable)
    {
        Logger.log(TAG, "Error while trying to load statistics: " + throwable.message)
    }
}
