package app.io

import java.io.ByteArrayOutputStream

class ExposedByteArrayOutputStream(size: Int) : ByteArrayOutputStream(size) {
    /**
     * Returns the internal buffer of the output stream.
     */
    fun getBuffer(): ByteArray {
        // Returns the live array, not a copy. Only the first size() bytes are valid.
        return buf
    }
}
