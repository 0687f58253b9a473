/*
 * Decompresses gzip or zlib payloads into text and pretty-prints JSON and XML bodies. Failures
 * become logged errors or fallback strings instead of exceptions. The gzip path reads through
 * stream wrappers that closeQuietly later closes, while the zlib path drives an Inflater directly,
 * and decompressToStringForZlib decodes its result. The object keeps no state, so its methods can
 * be called in any order.
 */
package com.galrenex.app.quecnetwork.http.interceptor.logging

import android.text.TextUtils

import com.galrenex.basic.queclog.QLog

import java.io.ByteArrayInputStream
import java.io.Closeable
import java.io.IOException
import java.io.StringReader
import java.io.StringWriter
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.regex.Pattern
import java.util.zip.DataFormatException
import java.util.zip.GZIPInputStream
import java.util.zip.Inflater

import javax.xml.XMLConstants
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerConfigurationException
import javax.xml.transform.TransformerException
import javax.xml.transform.TransformerFactory
import javax.xml.transform.stream.StreamResult
import javax.xml.transform.stream.StreamSource

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object LoggingUtil {

    /**
     * Reads the gzip stream in chunks as long as the compressed input, decodes each chunk with the
     * given charset and appends it to one string. On an IOException, such as input that is not
     * gzip, the error is logged and null is returned. Both streams are closed either way.
     */
    @JvmStatic
    @JvmOverloads
    fun decompressForGzip(compressed: ByteArray, charset: String? = "UTF-8"): String? {
        val ba = compressed.size
        var bais: ByteArrayInputStream? = null
        var gzin: GZIPInputStream? = null
        try {
            bais = ByteArrayInputStream(compressed)

            //GetGZIPInputStream instance
            gzin = GZIPInputStream(bais, ba)
            val data = ByteArray(ba)
            val output = StringBuilder()
            while (true) {
                //Inflate data and store
                val rc = gzin.read(data)
                if (rc == -1) {
                    break
                }
                //Build string
                output.append(String(data, 0, rc, Charset.forName(charset)))
            }
            return output.toString()
        } catch (e: IOException) {
            QLog.e("QuecHttpLog", e.message)
        } finally {
            closeQuietly(gzin)
            closeQuietly(bais)
        }
        return null
    }

    /**
     * Inflates a zlib stream held fully in memory and returns the raw bytes. On malformed data the
     * DataFormatException is logged and an empty array is returned, because outputBytes is only
     * replaced after the loop completes.
     */
    fun decompressForZlib(bytesToDecompress: ByteArray): ByteArray {
        val decompressor = Inflater()
        var outputBytes = byteArrayOf()
        val size = bytesToDecompress.size
        decompressor.setInput(bytesToDecompress, 0, size)
        val buffer = mutableListOf<Byte>()
        try {
            // Inflation runs until the stream ends or the inflater can produce no more output
            // without further input. Each pass works on a chunk as long as the compressed input.
            while (!decompressor.finished()) {
                val bufferSize = size
                val buf = ByteArray(bufferSize)
                val decompressedBytesCount = decompressor.inflate(buf)
                // A zero count with needsInput() means the input ran out before the stream's end
                // marker. Without this check the loop would spin forever on truncated data.
                if (decompressedBytesCount == 0 && decompressor.needsInput()) {
                    break
                }
                for (i in 0 until decompressedBytesCount) {
                    buffer.add(buf[i])
                }
            }
            outputBytes = ByteArray(buffer.size) {
                buffer[it]
            }
        } catch (ex: DataFormatException) {
            QLog.e("QuecHttpLog", ex.message)
        }
        // end() frees the inflater's native memory.
        decompressor.end()
        return outputBytes
    }

    /**
     * Malformed zlib input reaches this decoding step as an empty array, so it yields an empty
     * string rather than null.
     */
    @JvmStatic
    @JvmOverloads
    fun decompressToStringForZlib(
        bytesToDecompress: ByteArray,
        charsetName: String = "UTF-8"
    ): String? {
        val decompressed = decompressForZlib(bytesToDecompress)
        return try {
            String(decompressed, 0, decompressed.size, Charset.forName(charsetName))
        } catch (ex: UnsupportedEncodingException) {
            QLog.e("QuecHttpLog", ex.message)
            null
        }
    }

    /**
     * Swallows checked exceptions from close() but rethrows any RuntimeException.
     */
    private fun closeQuietly(closeable: Closeable?) {
        if (closeable != null) {
            try {
                closeable.close()
            } catch (ignored: RuntimeException) {
                throw ignored
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Only the first '%' with at least two characters after it is examined, and the scan stops
     * there. For "a%2Fb" the '%' is at index 1 and "2F" is hex, so the result is true. For
     * "5%zz%20" the scan stops at "zz" and returns false.
     */
    @JvmStatic
    fun hasUrlEncoded(str: String): Boolean {
        var needToChange = false
        var i = 0
        val len = str.length
        var c: Char

        while (i < len) {
            c = str[i++]
            if (c == '%') {
                if (i + 1 < str.length) {
                    if (isValidHexChar(str[i]) && isValidHexChar(str[i + 1])) {
                        needToChange = true
                    }
                    break
                }
            }
        }
        return needToChange
    }

    private fun isValidHexChar(c: Char): Boolean {
        return c in '0'..'9' || c in 'a'..'f' || c in 'A'..'F'
    }

    /**
     * Text starting with '{' or '[' is re-indented with four spaces. Other text, or text that
     * fails to parse, comes back trimmed but otherwise unchanged.
     */
    @JvmStatic
    fun jsonFormat(json: String): String {
        if (TextUtils.isEmpty(json)) {
            return "Empty/Null json content"
        }
        var message: String = json
        try {
            // Strips every leading and trailing character up to and including the space, so tabs
            // and newlines go too.
            message = json.trim { it <= ' ' }
            if (message.startsWith("{")) {
                val JsonObject = JSONObject(message)
                message = JsonObject.toString(4)
            } else if (message.startsWith("[")) {
                val JsonArray = JSONArray(message)
                message = JsonArray.toString(4)
            }
        } catch (e: JSONException) {
            // Not valid JSON: keep the trimmed text unformatted
        } catch (e: OutOfMemoryError) {
            message = "Output omitted because of Object size"
        }

        // Turns every "\/" back into "/", in unformatted text as well.
        return message.replace("\\/", "/")
    }


    /**
     * Re-indents XML through an identity Transformer. If the transform fails, the original string
     * is returned unchanged.
     */
    @JvmStatic
    fun xmlFormat(xml: String?): String? {
        if (TextUtils.isEmpty(xml)) {
            return "Empty/Null xml content"
        }
        try {
            val xmlInput = StreamSource(StringReader(xml))
            val xmlOutput = StreamResult(StringWriter())
            val transformerFactory = TransformerFactory.newInstance()
            try {
                transformerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true)
            } catch (e: TransformerConfigurationException) {
                // The factory does not support secure processing
            }
            val transformer = transformerFactory.newTransformer()
            transformer.setOutputProperty(OutputKeys.INDENT, "yes")
            // This Apache serializer extension property sets the indent width to two;
            // OutputKeys.INDENT alone fixes no width.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2")
            transformer.transform(xmlInput, xmlOutput)
            // Only the first '>' gets a line break after it, separating the first tag, such as an
            // XML declaration, from what follows.
            val p = Pattern.compile(">")
            return p.matcher(xmlOutput.writer.toString())
                .replaceFirst(">\n")
        } catch (e: TransformerException) {
            return xml
        }

    }

}
