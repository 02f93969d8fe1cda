package com.zaldanex.allclass.lib_common.scan

import android.graphics.BitmapFactory
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.LuminanceSource
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer

/** Reads QR codes, from camera preview frames (NV21) or from image files, with ZXing. */
class DecodeManager private constructor() {
    private val reader = MultiFormatReader().apply {
        setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE)))
    }

    /** The text of the code in a preview frame, or null when there is none. */
    fun decode(data: ByteArray, width: Int, height: Int): String? =
        decode(PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))

    /** The text of the code in an image file, or null when there is none. */
    fun decodeImage(path: String?): String? {
        val bitmap = path?.let { BitmapFactory.decodeFile(it) } ?: return null
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return decode(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))
    }

    private fun decode(source: LuminanceSource): String? = synchronized(reader) {
        try {
            reader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: Exception) {
            null
        } finally {
            reader.reset()
        }
    }

    companion object {
        @JvmStatic
        val instance: DecodeManager by lazy { DecodeManager() }
    }
}
