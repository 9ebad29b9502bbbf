/*
 * Returns the text after a file name's last dot, or empty.
 */
package app.io

import java.io.File

object FileUtils {

    @JvmStatic
    fun getExtension(file: File): String {
        return file.name.substringAfterLast('.', "")
    }

}
