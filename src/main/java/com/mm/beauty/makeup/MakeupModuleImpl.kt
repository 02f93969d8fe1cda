/*
 * Drives makeup on the filter by posting coded messages to a handler on its own HandlerThread, so
 * filter calls run on that one looper in the order they were posted. Public methods first check
 * that the module has not been released. Most also check support through MakeupFeatureMap before
 * posting a message whose payload depends on its code. setResourcePath first reads and classifies
 * metadata.json on a Logger worker, then posts an add message. release queues a remove-all, quits
 * the looper safely and marks the module removed, after which the guarded methods return early.
 */
package com.mm.beauty.makeup

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.Log
import app.executor.Logger
import com.galravan.beauty.module.beauty.MakeupType
import com.galravan.beauty.module.makeup.IMakeupBeautyModule
import com.mm.beauty.control.RangeCheck
import com.momo.mcamera.util.FileUtil
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

class MakeupModuleImpl : IMakeupBeautyModule() {

    private val iAuth: MakeupFeatureMap by lazy { MakeupFeatureMap() }
    private val rangeCheck by lazy { RangeCheck() }
    /**
     * Bound to the looper of the thread started in init, so every filter mutation below runs on
     * that thread.
     */
    private val handler: Handler

    /**
     * Each code implies its obj type, and the handler casts on that basis: add carries a String
     * path, intensity a SetValueHolder, lip texture an Int, remove a MakeupType, and remove-all
     * nothing.
     */
    private val msgAddMakeup = 0x00000001
    private val msgSetIntensity = 0x00000002
    private val msgSetLipTexture = 0x00000003
    private val msgRemoveMakeup = 0x00000004
    private val msgRemoveAll = 0x00000005
    /**
     * Set only at the end of release and read by isAvailable.
     */
    private var removed = false

    init {
        val handlerThread = HandlerThread("MakeupBeautyModuleThread")
        handlerThread.start()

        handler = Handler(handlerThread.looper) {
            when (it.what) {
                msgAddMakeup -> {
                    val path = it.obj as String
                    // The resource directory is registered as a library path before the makeup is
                    // added from it.
                    getFilter()?.addLibraryPath(path)
                    getFilter()?.addMakeup(path)
                }

                msgSetIntensity -> {
                    val value = it.obj as SetValueHolder
                    // MakeupType is mapped to the filter's string key, e.g. MAKEUP_EYESHADOW
                    // becomes "makeup_eyes". Types without a branch, such as MAKEUP_FACIAL, fall
                    // to else and change nothing.
                    when (value.type) {
                        MakeupType.MAKEUP_LIP -> getFilter()?.setMakeupIntensity(
                            "makeup_lips",
                            value.value
                        )

                        MakeupType.MAKEUP_PUPIL -> getFilter()?.setMakeupIntensity(
                            "makeup_pupil",
                            value.value
                        )

                        MakeupType.MAKEUP_EYESHADOW -> getFilter()?.setMakeupIntensity(
                            "makeup_eyes",
                            value.value
                        )

                        MakeupType.MAKEUP_EYEBOW -> getFilter()?.setMakeupIntensity(
                            "makeup_eyebrow",
                            value.value
                        )

                        MakeupType.MAKEUP_BLUSH -> getFilter()?.setMakeupIntensity(
                            "makeup_blush",
                            value.value
                        )

                        MakeupType.MAKEUP_STYLE -> getFilter()?.setMakeupIntensity(
                            "makeup_all",
                            value.value
                        )

                        MakeupType.MAKEUP_LUT -> getFilter()?.setMakeupIntensity("makeup_lut", value.value)

                        else -> {}
                    }
                }

                msgSetLipTexture -> {
                    // Lip texture constants become indices 0 to 4; any other value matches no
                    // branch and is ignored.
                    when (it.obj as Int) {
                        IMakeupBeautyModule.LIP_TEXTURE_TYPE_DEFAULT -> getFilter()?.setLipsTexture(0)
                        IMakeupBeautyModule.LIP_TEXTURE_TYPE_NATURAL -> getFilter()?.setLipsTexture(1)
                        IMakeupBeautyModule.LIP_TEXTURE_TYPE_FROG -> getFilter()?.setLipsTexture(2)
                        IMakeupBeautyModule.LIP_TEXTURE_TYPE_MIRROR -> getFilter()?.setLipsTexture(3)
                        IMakeupBeautyModule.LIP_TEXTURE_TYPE_FLASH -> getFilter()?.setLipsTexture(4)
                    }
                }

                msgRemoveMakeup -> {
                    when (it.obj as MakeupType) {
                        MakeupType.MAKEUP_LIP -> getFilter()?.removeMakeupWithType("makeup_lips")
                        MakeupType.MAKEUP_PUPIL -> getFilter()?.removeMakeupWithType("makeup_pupil")
                        MakeupType.MAKEUP_FACIAL -> getFilter()?.removeMakeupWithType("makeup_facial")
                        MakeupType.MAKEUP_EYESHADOW -> getFilter()?.removeMakeupWithType("makeup_eyes")
                        MakeupType.MAKEUP_EYEBOW -> getFilter()?.removeMakeupWithType("makeup_eyebrow")
                        MakeupType.MAKEUP_BLUSH -> getFilter()?.removeMakeupWithType("makeup_blush")
                        // Removing the style type clears all makeup rather than a single category;
                        // MAKEUP_LUT has no branch here.
                        MakeupType.MAKEUP_STYLE -> getFilter()?.removeMakeupAll()
                        else -> {}
                    }
                }

                msgRemoveAll -> {
                    getFilter()?.removeMakeupAll()
                }
            }

            // Returning true marks the message as handled by this callback.
            true
        }
    }

    override fun release() {
        // Remove-all is queued before quitSafely, which still runs messages already due, so the
        // filter is cleared before the looper stops.
        val msg = Message.obtain()
        msg.what = msgRemoveAll
        handler.sendMessage(msg)

        handler.looper.quitSafely()

        super.release()

        removed = true
    }

    override fun setResourcePath(path: String) {
        if (!isAvailable()) {
            return
        }

        // File reading and JSON parsing run off the caller's thread through Logger.execute; only
        // the final add is sent to the handler.
        Logger.execute(2, Runnable {
            val file = File("$path/metadata.json")
            // type ends up as either a makeup key or one of two error strings; the error strings
            // match no condition below and are only logged.
            val type = if (!file.exists()) {
                "file not found"
            } else {
                try {
                    val jsonString = FileUtil.readString(file)
                    val metadata = JSONObject(jsonString)
                    // A missing "makeup" key or a value that is not an array throws and is caught
                    // below.
                    val makeup = metadata["makeup"] as JSONArray
                    // A lut entry marks the resource as a whole makeup style
                    var makeupMode: String? = null
                    for (i in 0 until makeup.length()) {
                        val child = makeup[i] as JSONObject
                        if (child["type"] as String == "makeup_lut") {
                            makeupMode = "makeup_all"
                            break
                        }
                    }

                    // A LUT entry anywhere makes the resource a whole style, so
                    // [{"type":"makeup_lips"},{"type":"makeup_lut"}] gives "makeup_all". Otherwise
                    // the first entry decides, so [{"type":"makeup_blush"}] gives "makeup_blush".
                    // An empty array throws at index 0 and yields the parse-failure string.
                    makeupMode ?: (makeup[0] as JSONObject)["type"] as String
                } catch (e: Throwable) {
                    Log.v("mediaRender", e.message.toString())
                    e.printStackTrace()
                    "metadata.json parse failed"
                }
            }

            // A key is accepted only when its matching MakeupType is supported; "makeup_all"
            // checks MAKEUP_STYLE, which needs only a ready filter.
            if ((type == "makeup_blush" && iAuth.isSupported(MakeupType.MAKEUP_BLUSH.type))
                || (type == "makeup_pupil" && iAuth.isSupported(MakeupType.MAKEUP_PUPIL.type))
                || (type == "makeup_lips" && iAuth.isSupported(MakeupType.MAKEUP_LIP.type))
                || (type == "makeup_facial" && iAuth.isSupported(MakeupType.MAKEUP_FACIAL.type))
                || (type == "makeup_eyebrow" && iAuth.isSupported(MakeupType.MAKEUP_EYEBOW.type))
                || (type == "makeup_eyes" && iAuth.isSupported(MakeupType.MAKEUP_EYESHADOW.type))
                || (type == "makeup_all" && iAuth.isSupported(MakeupType.MAKEUP_STYLE.type))
            ) {
                val msg = Message.obtain()
                msg.what = msgAddMakeup
                // The directory path is posted, not the metadata file, since the handler uses it
                // both as library path and makeup source.
                msg.obj = path
                handler.sendMessage(msg)
            } else {
                Log.v("mediaRender", type)
            }
        })
    }

    override fun setBeautyLevel(type: Int) {
        if (!isAvailable()) {
            return
        }

        // Lip texture changes are gated on lip support; type is forwarded unchanged as a texture
        // constant.
        if (!iAuth.isSupported(MakeupType.MAKEUP_LIP.type)) {
            return
        }

        val msg = Message.obtain()
        msg.what = msgSetLipTexture
        msg.obj = type
        handler.sendMessage(msg)
    }

    /**
     * Unlike the other entry points, reset does not consult isAvailable.
     */
    override fun reset() {
        val msg = Message.obtain()
        msg.what = msgRemoveAll
        handler.sendMessage(msg)
    }

    override fun applyMakeup(makeupType: MakeupType) {
        if (!isAvailable()) {
            return
        }

        // applyMakeup posts a removal message, so the given type is cleared from the filter.
        val msg = Message.obtain()
        msg.what = msgRemoveMakeup
        msg.obj = makeupType
        handler.sendMessage(msg)
    }

    override fun setMakeupStrength(makeupType: MakeupType, strength: Float) {
        if (!isAvailable()) {
            return
        }

        // The strength goes to rangeCheck before the support check, so it is passed along even for
        // unsupported types.
        rangeCheck.setValue(makeupType.type, strength)
        if (iAuth.isSupported(makeupType.type)) {
            val msg = Message.obtain()
            msg.what = msgSetIntensity
            msg.obj =
                SetValueHolder(makeupType, strength)
            handler.sendMessage(msg)
        }
    }

    private fun isAvailable(): Boolean {
        if (removed) {
            Log.v("mediaRender", "module has been removed and can't use anymore!")
            return false
        }

        return true
    }

    /**
     * Message.obj holds a single object, so type and strength travel together in this holder.
     */
    data class SetValueHolder(val type: MakeupType, val value: Float)
}
