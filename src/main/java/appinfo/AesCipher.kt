package appinfo

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec

/** The cipher that the stored licence state is read with (AES/CBC, zero IV). */
class AesCipher {
    val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
    val iv = IvParameterSpec(ByteArray(16))

    companion object {
        var instance: AesCipher? = null
    }
}
