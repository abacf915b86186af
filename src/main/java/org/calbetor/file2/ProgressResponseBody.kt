package org.calbetor.file2

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio

/**
 * A ResponseBody that tells the listener how many bytes were read so far as the body is read.
 */
class ProgressResponseBody(body: ResponseBody?,
                           private val listener: FileUtil.ProgressListener) : ResponseBody() {

    // A network response always has a body.
    private val responseBody: ResponseBody = body!!

    private val source: BufferedSource by lazy {
        Okio.buffer(object : ForwardingSource(responseBody.source()) {
            var totalBytesRead = 0L

            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                totalBytesRead += if (bytesRead != -1L) bytesRead else 0
                listener.onProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1L)
                return bytesRead
            }
        })
    }

    override fun contentType(): MediaType? = responseBody.contentType()

    override fun contentLength(): Long = responseBody.contentLength()

    override fun source(): BufferedSource = source
}
