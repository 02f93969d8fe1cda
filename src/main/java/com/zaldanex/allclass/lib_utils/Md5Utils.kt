/*
 * MD5 helpers that hash UTF-8 strings and files to hex text and sign parameter maps. signParams
 * sorts entries by key and joins the non-empty pairs as key=value separated by "&". It then
 * appends the key and hashes the result with stringMd5. Failures come back as an empty string or
 * null instead of an exception.
 */
package com.zaldanex.allclass.lib_utils

import java.io.File
import java.io.FileInputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.Collections

object Md5Utils {
    /**
     * Orders entries by the natural order of their String keys; signParams uses it for sorting.
     */
    private fun compareEntryKeys(
        o1: Map.Entry<*, *>,
        o2: Map.Entry<*, *>
    ): Int {
        val obj1 = o1.key as String
        return obj1.compareTo(o2.key as String)
    }

    /**
     * Null input returns null without hashing.
     */
    private fun md5Bytes(str: String?): ByteArray? {
        if (str != null) {
            val bytes = str.toByteArray(charset("utf-8"))
            val md: MessageDigest
            try {
                md = MessageDigest.getInstance("MD5")
                md.update(bytes)
                return md.digest()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Keeps hex characters 8 through 23, which are the middle 16 of the 32.
     */
    fun md5Short(str: String?): String {
        val hex = md5Hex(str)
        return if (hex.isEmpty()) "" else hex.substring(8, 24)
    }

    fun md5Hex(str: String?): String {
        val bytes = md5Bytes(str) ?: return ""
        val hexNumber = StringBuilder()
        for (b in bytes) {
            // Masking with 0xff maps a negative byte into 0–255. Values below 16 get a leading
            // zero, so byte 0x0a becomes "0a" and every byte adds exactly two characters.
            if (b.toInt() and 0xff < 16) {
                hexNumber.append("0")
            }
            hexNumber.append(java.lang.Long.toString(b.toLong() and 0xffL, 16))
        }
        return hexNumber.toString()
    }

    /**
     * Returns null for anything that is not a regular file, or on any read error. The stream is
     * read in 1 KiB blocks and closed in finally. Signum 1 makes BigInteger treat the digest as
     * positive, so no minus sign appears.
     */
    fun fileMd5(file: File, radix: Int = 16): String? {
        if (!file.isFile) {
            return null
        }
        val buffer = ByteArray(1024)
        var len: Int
        try {
            val md = MessageDigest.getInstance("MD5")
            val fis = FileInputStream(file)
            try {
                while (fis.read(buffer, 0, 1024).also { len = it } != -1) {
                    md.update(buffer, 0, len)
                }
            } finally {
                fis.close()
            }
            val digest = BigInteger(1, md.digest()).toString(radix)
            // A digest that begins with zero bits keeps its leading zeros: 32 digits in hex.
            return if (radix == 16) digest.padStart(32, '0') else digest
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Md5加密，这种加密文章不能查出文章内容，只能用于验证
     *
     * @param plainText 密码
     * @return 密文
     */
    fun stringMd5(plainText: String): String? {
        var re_md5: String? = null
        return try {
            val md = MessageDigest.getInstance("MD5")
            md.update(plainText.toByteArray(charset("utf-8")))
            val b = md.digest()
            var i: Int
            val buf = StringBuffer("")
            for (offset in b.indices) {
                i = b[offset].toInt()
                // Adding 256 maps a signed byte such as -1 to 255, which is written as "ff".
                if (i < 0) i += 256
                if (i < 16) buf.append("0")
                buf.append(Integer.toHexString(i))
            }
            re_md5 = buf.toString()
            re_md5
        } catch (e: Exception) {
            e.printStackTrace()
            re_md5
        }
    }

    /**
     * For the map {b=2, a=1, c=} and key K, c is dropped and "a=1&b=2K" is hashed. The local
     * pubKey shadows the parameter to hold that joined string. If every pair is filtered out,
     * deleting the last character of the empty builder throws, and the result is an empty string.
     */
    fun signParams(map: Map<String, String>, pubKey: String): String {
        var pubKey: String? = pubKey
        pubKey = try {
            val infoIds=ArrayList(map.entries)
            Collections.sort(infoIds) { o1, o2 -> compareEntryKeys(o1, o2) }
            val sb = StringBuilder()
            for (entry in infoIds) {
                if (entry.key.isNullOrEmpty() || entry.value.isNullOrEmpty()) { // 过滤为空的Key
                    continue
                }
                sb.append(entry.key).append("=").append(entry.value).append("&")
            }
            sb.deleteCharAt(sb.length - 1) //去掉最后一个&
                .append(pubKey)
            sb.toString()
        } catch (e: Exception) {
            return ""
        }
        return stringMd5(pubKey).orEmpty()
    }
}
