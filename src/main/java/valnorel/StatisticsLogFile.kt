/*
 * Manages a single text file, background-statistics.txt, under the storage base path: it appends
 * lines, reads them back and deletes the file. statusFlow starts as false and carries the result
 * of each clearLog call to observers.
 */
package valnorel

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class StatisticsLogFile(private val filesStorage: StoragePaths)
{
    private val statusFlow = MutableStateFlow(false)

    fun observeStatus(): Flow<Boolean> {
        return statusFlow
    }

    suspend fun readLines(): List<String> {
        return try {
            // A missing file and a read failure both return an empty list, so callers see no
            // events rather than an error.
            val logFile = File(filesStorage.getBasePath(), "background-statistics.txt")

            if (!logFile.exists()) {
                return emptyList()
            }

            logFile.readLines()
        } catch (ex: IOException) {
            emptyList()
        }
    }

    /**
     * Emits the delete result so observers rebuild their statistics; returns false when there was
     * no file to delete.
     */
    suspend fun clearLog(): Boolean {
        val logFile = File(filesStorage.getBasePath(), "background-statistics.txt")

        if (!logFile.exists()) {
            statusFlow.tryEmit(false)
            return false
        }

        val result = logFile.delete()
        statusFlow.tryEmit(result)
        return result
    }

    internal class LogFileTooLargeException : IOException()

    /**
     * Every IOException is swallowed, including the too-large case, so the line is dropped and the
     * collecting flow keeps running.
     */
    suspend fun appendLine(line: String) {
        try {
            writeLine(line)
        } catch (ignored: IOException) {
            return
        }
    }

    @Throws(IOException::class)
    suspend fun writeLine(line: String) {
        val logFile = File(filesStorage.getBasePath(), "background-statistics.txt")

        val stringBuilder = StringBuilder()

        // Once the file exceeds 5,242,880 bytes, every new line is refused. The size is checked
        // before writing, so the file can end slightly over the limit.
        if (logFile.length() > 1024 * 1024 * 5) {
            throw LogFileTooLargeException()
        }

        stringBuilder.append(line).append("\n")

        try {
            // Opens the file in append mode, and use closes the writer after each line.
            val out = OutputStreamWriter(FileOutputStream(logFile, true))
            out.use { writer -> writer.write(stringBuilder.toString()) }
        } catch (ex: IOException) {
            Logger.log("Logger", "IOException on writing to statistics log file : " + ex.message)
            throw ex
        }
    }
}
