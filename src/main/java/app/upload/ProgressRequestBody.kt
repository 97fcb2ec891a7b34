/*
 * Streams a file to OkHttp in 8 KB reads. When a record is given, it stores whole-percent progress
 * in it and reports each change to UploadManager.
 */
package app.upload

import com.sydevia.data.LocalUploadRecord
import com.sydevia.upload.UploadManager
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.File
import java.io.FileInputStream

/** A file's bytes as an upload body, that keeps its record's progress (percent) as it is sent. */
class ProgressRequestBody(private val file: File, private val record: LocalUploadRecord?) : RequestBody() {

    override fun contentType(): MediaType? = MediaType.parse("application/octet-stream")

    override fun contentLength(): Long = file.length()

    override fun writeTo(sink: BufferedSink) {
        // At least 1, so an empty file does not divide by zero; for example, 4096 of 16384 bytes
        // sent gives 4096 * 100 / 16384 = 25.
        val total = maxOf(1L, file.length())
        var sent = 0L
        val buffer = ByteArray(8192)
        FileInputStream(file).use { input ->
            while (true) {
                val n = input.read(buffer)
                if (n <= 0) break
                sink.write(buffer, 0, n)
                sent += n
                val progress = (sent * 100 / total).toInt()
                // Only a changed percent is reported, giving at most one update per percent.
                if (record != null && progress != record.progress) {
                    record.progress = progress
                    UploadManager.updateProgress(record)
                }
            }
        }
    }
}
