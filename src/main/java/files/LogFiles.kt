/*
 * Reads the named file in a directory whole, as one UTF-8 string.
 */
package files

import java.io.File

object LogFiles {

    @JvmStatic
    fun readFile(dir: String, name: String): String = File(dir, name).readText()
}
