/*
 * Central entry point that sets up the shared app context and native runtime, creates each feature
 * module, and checks the licence. init stores the model path and application context, runs module
 * setup, and returns the result of checkLicence. checkLicence may post a background task once 24
 * hours have passed since a stored timestamp. It then decrypts a stored revert record: if that
 * record says revert is 1, the result is -1013. Otherwise the native licence library decides, and
 * its return code is mapped to an SDK code and message. getCvModel must not be called before init
 * or setCvModel.
 */
package com.galravan.beauty

import android.content.Context
import android.text.TextUtils
import com.galravan.beauty.auth.FileUtils
import com.galravan.beauty.filter.IFilterModule
import com.galravan.beauty.engine.module.IShapeBeautyModule
import com.galravan.beauty.module.sticker.IStickerModule
import com.galravan.beauty.module.beauty.IBeautyModule
import com.galravan.beauty.module.beauty.IBodyBeautyModule
import com.galravan.beauty.module.makeup.IMakeupBeautyModule
import com.galravan.beauty.result.AuthResult
import com.mm.beauty.control.BodyBeautyController
import com.mm.beauty.control.FaceBeautyController
import com.mm.beauty.lookup.LookupModule
import com.mm.beauty.makeup.MakeupModuleImpl
import com.mm.beauty.render.FuncVersionDispatcher
import com.mm.beauty.render.GestureTriggerRegistry
import com.mm.beauty.render2.FilterModuleImpl
import com.mm.beauty.sticker.StickerModule
import core.common.util.ByteCodec
import app.HashUtils
import app.context.AppContext
import core.common.util.init.ModuleInitializer
import app.log.Logger
import core.common.util.task.TaskRunner
import appinfo.AesCipher
import appinfo.AppInfoTask
import d.m.a.context.ContextInitializer
import cv.warp.ModelPaths
import util.PrefsStore
import org.json.JSONObject
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object BeautySdk {
    /**
     * This is lateinit and set only by init or setCvModel, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cvModelPath: ModelPaths
    /**
     * These are preference key names read through their getters in checkLicence. revertKey holds
     * the encrypted JSON string, and revertDurationKey holds a millisecond timestamp that is
     * compared with currentTimeMillis.
     */
    private var revertKey = "SHARED_REVERT"
    private var revertDurationKey = "SHARED_REVERT_DURATION"

    fun initLog() {
        Logger.logLevel = 7
    }

    fun createBeautyModule(): IBeautyModule {
        return BodyBeautyController()
    }

    fun createBodyModule(): IBodyBeautyModule {
        return FaceBeautyController()
    }

    fun createShapeModule(): IShapeBeautyModule {
        return LookupModule()
    }

    fun createMakeupBeautyModule(): IMakeupBeautyModule {
        return MakeupModuleImpl()
    }

    fun createFilterModule(): IFilterModule {
        return FilterModuleImpl()
    }

    fun createStickerModule(): IStickerModule {
        return StickerModule()
    }

    fun getCvModel(): ModelPaths {
        return cvModelPath
    }

    fun setCvModel(model: ModelPaths) {
        cvModelPath = model
    }

    fun getRevertKey(): String {
        return revertKey
    }

    fun getRevertDurationKey(): String {
        return revertDurationKey
    }

    /**
     * The application context is used rather than the caller's context. It is stored before
     * checkLicence runs, because checkLicence reads AppContext.getContext() for preferences and
     * the native check.
     */
    fun init(context: Context, licence: String, model: String): AuthResult {
        val appContext = context.applicationContext
        // The model path is set first, so getCvModel works even when the licence check fails.
        cvModelPath = ModelPaths(model)
        AppContext.setContext(appContext)
        ModuleInitializer.initialize(appContext)
        val funcVersionLevel = FuncVersionDispatcher.iFuncVersionLevel
        // The body-side context is set up only when the current function version level reports
        // body support.
        if (funcVersionLevel.supportsBody()) {
            ContextInitializer.setApplicationContext(appContext)
        }
        return checkLicence(licence)
    }

    /**
     * This only turns logging on at level 0.
     */
    fun resetLicenceState(licence: String? = null) {
        TextUtils.isEmpty(licence)
        Logger.enabled = true
        Logger.logLevel = 0
    }

    /**
     * An empty licence returns -1011 at once. Otherwise a stored revoke flag is checked first, and
     * the native verifier runs only when the licence is not revoked.
     */
    private fun checkLicence(licence: String): AuthResult {
        if (licence.isEmpty()) {
            return AuthResult(false, -1011, "licence is empty")
        }
        var code: Int
        var msg: String
        // Post AppInfoTask once the stored revert time is at least 24h old
        val revertFlag: Boolean
        // The stored time defaults to 0, so on the first run the difference is the full current
        // time. That is at least 86400000 (24×60×60×1000), so the task is posted.
        val lastRevert = PrefsStore.getInstance(AppContext.getContext()).get(getRevertDurationKey(), 0L) as Long
        if (System.currentTimeMillis() - lastRevert >= 86400000L) {
            TaskRunner.post(2, AppInfoTask)
        }
        // Get revert status, stored AES-encrypted with a key derived from the package name
        val json = PrefsStore.getInstance(AppContext.getContext()).get(getRevertKey(), "") as String
        // With no stored record, the licence counts as not revoked and decryption is skipped.
        revertFlag = if (json.isEmpty()) {
            true
        } else {
            // The shared cipher is created lazily on first use and reused after that.
            if (AesCipher.instance == null) {
                AesCipher.instance = AesCipher()
            }
            val aes = AesCipher.instance!!
            val packageHash = HashUtils.hash(AppContext.getContext().getPackageName())
            if (json.isEmpty()) {
                throw Exception("Empty string")
            }
            var decrypted: String? = null
            try {
                var key: ByteArray? = null
                try {
                    // SHA-256 yields a 32-byte digest, so the key is AES-256.
                    val digest = MessageDigest.getInstance("SHA-256")
                    digest.update(packageHash.toByteArray())
                    key = digest.digest()
                } catch (e: Exception) {
                    // key stays null, so SecretKeySpec fails below
                }
                val spec = SecretKeySpec(key, "AES")
                aes.cipher.init(Cipher.DECRYPT_MODE, spec, aes.iv)
                // The stored text is first decoded by ByteCodec, then decrypted with the shared
                // IV, and the plaintext bytes are read as a UTF-8 string.
                decrypted = String(aes.cipher.doFinal(ByteCodec.decode(json.toByteArray())))
            } catch (e: Exception) {
                // decrypted stays null and is treated as not reverted below
            }
            try {
                // Only an Int revert equal to 1 yields false (revoked). Any other Int yields true.
                // A parse failure, a missing key or a non-Int value throws, and the catch returns
                // true.
                val jsonObj = JSONObject(decrypted)
                val revertValue = jsonObj.get("revert") as Int
                revertValue != 1
            } catch (e: Exception) {
                e.printStackTrace()
                true
            }
        }
        // A revoked licence sets code -1013 and skips the native verifier entirely.
        if (!revertFlag) {
            code = -1013
            msg = "licence revert"
        } else {
            val mm = GestureTriggerRegistry.fileUtils
            val context = AppContext.getContext()
            // FileUtils.loaded is false when the native library failed to load in the FileUtils
            // companion init, which gives -1012.
            code = if (!FileUtils.loaded) -1012 else {
                // A nonzero handle from an earlier check is passed to l before a is called again.
                if (mm.handle != 0L) {
                    mm.l(mm.handle)
                }
                // The raw result is kept in lastResult so that isAuthorized reflects the latest
                // check. Only a result of 0 fetches a new handle from aa.
                val ret = mm.a(context, licence)
                mm.lastResult = ret
                // Worked mapping: -105 becomes -1007; -103 or -104 becomes -1010; -101, -102 or
                // -106 becomes -1011; any other nonzero value becomes -2000.
                if (ret == 0) {
                    mm.handle = mm.aa()
                    0
                } else if (ret == mm.errorCodeRetry || ret == mm.errorCodeReload) {
                    -1011
                } else if (ret == mm.errorCodePackage || ret == mm.errorCodeSignature) {
                    -1010
                } else if (ret == mm.errorCodeExpired) {
                    -1007
                } else if (ret == mm.errorCodeUnknown) {
                    -1011
                } else {
                    -2000
                }
            }
            msg = when (code) {
                -2000 -> "\u672a\u77e5\u9519\u8bef"
                -1007 -> "\u6388\u6743\u8fc7\u671f"
                -1012 -> "so\u52a0\u8f7d\u5931\u8d25"
                -1013 -> "licence revert"
                -1011 -> "licence\u4e0d\u5408\u6cd5"
                -1010 -> "\u5305\u540d\u4e0d\u5339\u914d"
                0 -> "Success"
                else -> "\u672a\u77e5\u9519\u8bef"
            }
        }
        // Success is true exactly when the mapped code is 0.
        return AuthResult(code == 0, code, msg)
    }
}
