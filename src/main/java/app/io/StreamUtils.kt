package app.io

import java.io.InputStream
import java.io.OutputStream

/**
 * Copies the contents of this stream to an output stream.
 * @param out The output stream to write to.
 * @param bufferSize The size of the internal buffer to use for the copy.
 *
 * @return The number of bytes copied.
 */
fun InputStream.copyStream(out: OutputStream, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
    val buffer = ByteArray(bufferSize)
    var bytesRead = read(buffer)
    var totalBytes = 0L
    // read returns -1 only at end of stream. A 0-byte read writes nothing, and the loop continues.
    while (bytesRead >= 0) {
        out.write(buffer, 0, bytesRead)
        totalBytes += bytesRead
        bytesRead = read(buffer)
    }
    return totalBytes
}
