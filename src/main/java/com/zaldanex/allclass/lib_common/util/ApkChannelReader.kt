package com.zaldanex.allclass.lib_common.util

import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Reads the channel written into an APK's signing block (the ID-value pair 0x881155ff), as channel
 * packaging tools write it. Returns null for an APK without a signing block or without a channel.
 */
class ApkChannelReader(private val apk: RandomAccessFile) {

    fun readChannel(): String? {
        apk.use { file ->
            val centralDirectory = centralDirectoryOffset(file) ?: return null
            if (centralDirectory < 32) return null
            // The block ends with its size (8 bytes) and the magic "APK Sig Block 42" (16 bytes).
            val footer = read(file, centralDirectory - 24, 24)
            if (String(footer.array(), 8, 16, Charsets.US_ASCII) != "APK Sig Block 42") return null
            val blockSize = footer.getLong(0)
            val pairs = read(file, centralDirectory - blockSize - 8 + 8, (blockSize - 24).toInt())
            while (pairs.remaining() >= 12) {
                val length = pairs.long
                val id = pairs.int
                if (length < 4 || length - 4 > pairs.remaining()) return null
                val value = ByteArray((length - 4).toInt())
                pairs.get(value)
                if (id == CHANNEL_ID) return String(value, Charsets.UTF_8)
            }
            return null
        }
    }

    /** From the End of Central Directory record, which ends the file unless a comment follows it. */
    private fun centralDirectoryOffset(file: RandomAccessFile): Long? {
        val length = file.length()
        val searched = minOf(length, 22L + 0xFFFF)
        val tail = read(file, length - searched, searched.toInt())
        for (i in tail.limit() - 22 downTo 0) {
            if (tail.getInt(i) == EOCD_SIGNATURE) {
                return tail.getInt(i + 16).toLong() and 0xFFFFFFFFL
            }
        }
        return null
    }

    private fun read(file: RandomAccessFile, offset: Long, size: Int): ByteBuffer {
        val bytes = ByteArray(size)
        file.seek(offset)
        file.readFully(bytes)
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
    }

    private companion object {
        const val EOCD_SIGNATURE = 0x06054b50
        const val CHANNEL_ID = 0x881155ff.toInt()
    }
}
