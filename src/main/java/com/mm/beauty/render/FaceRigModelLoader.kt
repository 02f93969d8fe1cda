/*
 * Supplies three model files to the camera library as byte arrays, read from the paths given at
 * construction; the other FaceRigHandler callbacks do nothing, and the assembled feature is always
 * an empty array.
 */
package com.mm.beauty.render

import app.log.Logger
import com.momo.mcamera.util.FaceRigHandler
import java.io.File
import java.io.FileInputStream

internal class FaceRigModelLoader(
    val faceRigModelPath: String,
    val fdModelPath: String,
    val faModelPath: String
) : FaceRigHandler {
    /**
     * Returns null for a null or missing file and for any read error, which is logged; the buffer
     * is sized from available() and filled by one read call, and the stream is closed in every
     * case, with close errors swallowed.
     */
    fun readFileBytes(file: File?): ByteArray? {
        var inputStream: FileInputStream? = null
        var bytes: ByteArray? = null
        if (file == null || !file.exists()) return null
        try {
            inputStream = FileInputStream(file)
            bytes = ByteArray(inputStream.available())
            inputStream.read(bytes)
        } catch (e: Throwable) {
            bytes = null
            Logger.errorWithThrowable("beauty-render", e)
        } finally {
            try {
                inputStream?.close()
            } catch (_: Exception) {}
        }
        return bytes
    }

    override fun onAssembleFaceRigFeature(): ByteArray = ByteArray(0)

    override fun onFaceDetect(faceCount: Int) = Unit

    override fun onFaceRigStatusChanged(isRigged: Boolean, anim: FaceRigHandler.FaceRigAnim) = Unit

    /**
     * The !! turns a missing or unreadable file into a NullPointerException thrown to the caller.
     */
    override fun onLoadFaModel(): ByteArray = readFileBytes(File(faModelPath))!!

    override fun onLoadFaceRigModel(): ByteArray = readFileBytes(File(faceRigModelPath))!!

    override fun onLoadFdModel(): ByteArray = readFileBytes(File(fdModelPath))!!

    override fun onSaveFadeRigFeature(feature: ByteArray) = Unit

    override fun onStartFaceRigModel() = Unit

    override fun onStopFaceRigModel() = Unit
}
