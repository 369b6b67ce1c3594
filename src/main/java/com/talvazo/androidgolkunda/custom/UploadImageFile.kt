package com.talvazo.androidgolkunda.custom

import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Uploads one image with its request JSON as multipart/form-data: a text part "data" holding the
 * JSON and a file part "file" (image/jpeg) named fileName. The JSON also travels in the "data"
 * header, like every other request of the app. Blocking: call it off the main thread.
 */
class UploadImageFile(private val url: String, private val fileName: String, private val json: String) {

    /**
     * Sends the image read from input (the stream is closed afterwards) and returns the response
     * body, or null when the upload fails or the server answers with an HTTP error.
     */
    fun Send_Now(input: InputStream): String? {
        var connection: HttpURLConnection? = null
        try {
            val boundary = "----UploadBoundary" + System.currentTimeMillis()
            val body = ByteArrayOutputStream()
            body.write(("--" + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"data\"" + LINE_END
                    + "Content-Type: application/json; charset=utf-8" + LINE_END + LINE_END).toByteArray(Charsets.UTF_8))
            body.write(json.toByteArray(Charsets.UTF_8))
            body.write((LINE_END + "--" + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"" + LINE_END
                    + "Content-Type: image/jpeg" + LINE_END + LINE_END).toByteArray(Charsets.UTF_8))
            input.use { it.copyTo(body) }
            body.write((LINE_END + "--" + boundary + "--" + LINE_END).toByteArray(Charsets.UTF_8))
            val bytes = body.toByteArray()

            connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doInput = true
            connection.doOutput = true
            connection.useCaches = false
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.setFixedLengthStreamingMode(bytes.size)
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
            connection.setRequestProperty("data", asciiJson(json))
            connection.outputStream.use { it.write(bytes) }

            val responseCode = connection.responseCode
            if (responseCode !in 200..299) {
                Log.e("UploadImageFile", "HTTP $responseCode from $url")
                return null
            }
            return connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            connection?.disconnect()
        }
    }

    /**
     * Header values must be ASCII; characters beyond it are written as JSON \u escapes, which
     * occur only inside JSON strings and read back as the same text.
     */
    private fun asciiJson(text: String): String {
        val sb = StringBuilder(text.length)
        for (c in text) {
            if (c.code in 0x20..0x7e) {
                sb.append(c)
            } else {
                sb.append(String.format("\\u%04x", c.code))
            }
        }
        return sb.toString()
    }

    companion object {
        private const val LINE_END = "\r\n"
        private const val TIMEOUT_MS = 30000
    }
}
