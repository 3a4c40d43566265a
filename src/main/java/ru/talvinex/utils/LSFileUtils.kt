/*
 * Helpers that read text from app assets or from the app's private files directory, and write text
 * back there, always as UTF-8. Read errors after the stream opens are swallowed and show up as a
 * null return. writeFile gives no sign of failure. lastModified takes any file path.
 */
package ru.talvinex.utils

import android.content.Context

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.Charset

import org.json.JSONException

object LSFileUtils {

    @Throws(IOException::class)
    fun readAssetsFile(name: String, context: Context): String? {
        var ret: String? = null
        // Opening the asset is outside the try, so a missing asset propagates to the caller
        val inputStream: InputStream? = context.assets.open(name)
        if (inputStream != null) {
            try {
                // The whole content is read with one read call into a buffer sized by available();
                // the stream is closed in finally on every path.
                val size = inputStream.available()
                val buffer = ByteArray(size)
                inputStream.read(buffer)
                ret = String(buffer, charset("UTF-8"))
            } catch (ex: JSONException) {
            } catch (e: IOException) {
            } finally {
                inputStream.close()
            }
        }
        return ret
    }

    /**
     * Returns null when the file cannot be opened, since openFileInput throws
     * FileNotFoundException, an IOException, or when reading fails.
     */
    fun readFile(name: String, context: Context): String? {
        var ret: String? = null
        var inputStream: InputStream? = null
        try {
            inputStream = context.openFileInput(name)
            if (inputStream != null) {
                val size = inputStream.available()
                val buffer = ByteArray(size)
                inputStream.read(buffer)
                ret = String(buffer, charset("UTF-8"))
            }
        } catch (e: IOException) {
        } finally {
            inputStream?.close()
        }
        return ret
    }

    fun writeFile(content: String, name: String, context: Context) {
        var outputStream: OutputStream? = null
        try {
            // MODE_PRIVATE replaces any existing content rather than appending; an IOException is
            // ignored and the stream is still closed.
            outputStream = context.openFileOutput(name, Context.MODE_PRIVATE)
            outputStream.write(content.toByteArray(charset("UTF-8")))
        } catch (e: IOException) {
        } finally {
            outputStream?.close()
        }
    }

    /**
     * name is used as a plain path, not resolved against the app's files directory as readFile and
     * writeFile do; File.lastModified returns 0 when the file does not exist.
     */
    fun lastModified(name: String): Long {
        val file = File(name)
        return file.lastModified()
    }
}
