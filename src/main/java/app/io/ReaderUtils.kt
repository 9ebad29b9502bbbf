package app.io

import java.io.Reader
import java.io.StringWriter
import java.io.Writer

/**
 * Copies the contents of this reader to a writer.
 * @param out The writer to write to.
 * @param bufferSize The size of the internal buffer to use for the copy.
 *
 * @return The number of characters copied.
 */
fun Reader.copyReader(out: Writer, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
    val buffer = CharArray(bufferSize)
    var bytesRead = read(buffer)
    var totalChars = 0L
    // Stops only when read returns -1. The count is in chars, not bytes.
    while (bytesRead >= 0) {
        out.write(buffer, 0, bytesRead)
        totalChars += bytesRead
        bytesRead = read(buffer)
    }
    return totalChars
}

/**
 * Reads the contents of this reader to a string.
 *
 * @return The contents of the reader.
 */
fun Reader.readText(): String {
    // Reads to end of stream but leaves both the reader and the writer open.
    val out = StringWriter()
    copyReader(out)
    return out.toString()
}
