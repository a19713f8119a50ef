/*
 * Sends stored crash reports on the IO dispatcher and deletes each one once it has been sent.
 * sendCrashReports first builds reports from native dump files, then walks the stored report
 * files, and only after that first pass allows retries. Later network reconnects call
 * retryPendingReports, which repeats only the stored-file pass. The sending flag is set for the
 * length of each pass, so reconnect events cannot start a retry while a pass is running.
 */
package valnorel

import android.content.Context
import android.media.ToneGenerator

import com.valnorel.android.phone.ValnorelApp

import java.io.File
import java.util.Collections
import java.util.HashSet
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CrashReportsSender : NetworkConnection.ConnectionStateListener {
    private val TAG: String = "AllCrashReportsSender"
    private val reportStorage: ReportFinder = ReportFinder(ValnorelApp.getContext())
    private val sending: AtomicBoolean = AtomicBoolean(false)
    /**
     * Stays false until sendCrashReports has finished once, so reconnects before then start no
     * retry.
     */
    private var networkReady: Boolean = false
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    private val maxNativeReports: Int = 100

    fun sendCrashReports(context: Context) {
        // The flag is set before launching, so a reconnect that arrives before the coroutine
        // starts is already ignored.
        sending.set(true)
        scope.launch {
            sendNativeCrashes(context)
            sendCollectedReports()
            networkReady = true
            sending.set(false)
        }
    }

    private suspend fun sendCollectedReports() {
        val files: Array<String> = reportStorage.javaCrashReports
        val nativeFiles: Array<String> = reportStorage.nativeCrashReports
        // For example, 105 native files exceed the limit of 100: the 100 names that sort highest
        // are marked to keep and the lowest five are not.
        val hasToRestrict: Boolean = nativeFiles.size > maxNativeReports
        val zcsToSend: MutableSet<String> = HashSet()

        if (hasToRestrict) {
            // only the first native reports in reverse name order are kept
            val files2: List<String> = nativeFiles.toMutableList()
            Collections.sort(files2, Collections.reverseOrder())
            zcsToSend.addAll(files2.subList(0, maxNativeReports))
        }

        Logger.log(TAG, Logger.format("files.length=%s", files.size))
        Logger.log(TAG, Logger.format("native reports size=%s", nativeFiles.size))

        for (file: String in files) {
            try {
                Logger.log(TAG, Logger.format("create report for file : %s", file))
                val report: CrashReport = CrashReport.createReport(ValnorelApp.getContext(), file)
                // A native report outside the kept set is deleted without being sent; every other
                // report goes to sendReport.
                if (report is NativeCrashReport && hasToRestrict && !zcsToSend.contains(file)) {
                    report.delete()
                } else {
                    sendReport(file, report)
                }
            } catch (e: ReportException) {
                deleteCorruptedFile(file)
            }
        }
    }

    private fun deleteCorruptedFile(filename: String) {
        Logger.log(TAG, Logger.format("deleteCorruptedFile filename=%s", filename))
        val deleted: Boolean = ValnorelApp.getContext().deleteFile(filename)
        Logger.log(TAG, Logger.format("deleteCorruptedFile result=%s", deleted))
    }

    fun retryPendingReports() {
        sending.set(true)
        scope.launch {
            sendCollectedReports()
            sending.set(false)
        }
    }

    private suspend fun sendNativeCrashes(context: Context) {
        val storagePaths: StoragePaths = createStoragePaths()
        if (!storagePaths.hasExternalStorage()) {
            Logger.log(TAG, "sendNativeCrashes cannot read external storage")
            return
        }

        val dumpFiles = File(storagePaths.getDumpDir()).listFiles()
        // "If the abstract pathname does not denote a directory, then this method returns null."
        if (dumpFiles == null) {
            Logger.log(TAG, "sendNativeCrashes - dumpFiles is null")
            return
        }

        Logger.log(TAG, "sendNativeCrashes - dumpFiles=" + dumpFiles.toList())
        for (dumpFile: File in dumpFiles) {
            Logger.log(TAG, "sendNativeCrashes - try to send dump files dumpFile=" + dumpFile)
            // Subdirectories and dumps whose descriptor failed are skipped. A ReportException for
            // one dump is logged and the loop goes on with the next.
            if (dumpFile.isDirectory) continue
            val crashDump: NativeCrashDump = NativeCrashDump(dumpFile)
            if (crashDump.isDescriptorFailed) continue
            try {
                val r: ToneGenerator? = ActivityUtils.createCrashTone()
                val report: CrashReport = crashDump.report(context)
                Logger.log(
                    TAG,
                    "sendNativeCrashes - start sendReport report.getFilename()=" + report.filename
                )
                sendReport(dumpFile.path, report)
                // The tone from createCrashTone may be null; when present, it is released after
                // the report has been sent.
                if (r != null) r.release()
            } catch (e: ReportException) {
                Logger.log(TAG, "sendNativeCrashes $e")
            }
        }
    }

    private suspend fun sendReport(
        fileStored: String,
        report: CrashReport
    ) {
        Logger.log(
            TAG,
            (Logger.format("sendReport - start sending report for file : %s", *arrayOf<Any?>(fileStored)))
        )
        try {
            // A sent report is deleted; a failed send leaves the report in place for a later pass.
            if (report.send()) {
                Logger.log(TAG, "sendReport - report was sent")
                report.delete()
            } else Logger.log(
                TAG,
                "sendReport - report has failed to be sent " + report.filename
            )
        } catch (sb: ReportTooLargeException) {
            Logger.log(TAG, "Report is too large $sb")
            report.delete()
        }
    }

    override fun onConnectionStateChanged(state: NetworkConnection.ConnectionState) {
        if (sending.get()) {
            return
        }

        // Only a change to CONNECTED after the first full pass starts a retry.
        if (networkReady && state === NetworkConnection.ConnectionState.CONNECTED) {
            Logger.log(TAG, "onNetworkConnectionChange")
            retryPendingReports()
        }
    }
}
