package core.common.util

import android.util.Base64

/** The stored licence state's Base64 text. */
object ByteCodec {
    @JvmStatic
    fun decode(data: ByteArray): ByteArray = Base64.decode(data, Base64.DEFAULT)
}
