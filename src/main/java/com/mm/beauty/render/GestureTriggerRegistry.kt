/*
 * Answers whether licensed features may be used: each check first asks FileUtils whether the app
 * is authorized, and only then whether the specific feature is enabled in its auth info. It also
 * holds a fixed table mapping gesture names to GestureType values, filled once when the object
 * initializes. Both FileUtils and the map are created lazily on first access through their
 * getters.
 */
package com.mm.beauty.render

import com.galravan.beauty.auth.FileUtils

internal object GestureTriggerRegistry {
    private val fileUtilsLazy = lazy { FileUtils() }
    private val gestureMapLazy = lazy { HashMap<String, GestureType>() }

    val fileUtils: FileUtils get() = fileUtilsLazy.value
    val supportGestureMap: HashMap<String, GestureType> get() = gestureMapLazy.value

    /**
     * Lookups must use these exact lowercase keys, e.g. "zan" gives FEATURE_TRIGGER_ZAN; any other
     * string yields null from the HashMap.
     */
    init {
        (supportGestureMap)["heart"] = GestureType.FEATURE_TRIGGER_HEART
        (supportGestureMap)["fingerheart"] = GestureType.FEATURE_TRIGGER_FINGERHEART
        (supportGestureMap)["five"] = GestureType.FEATURE_TRIGGER_FIVE
        (supportGestureMap)["yeah"] = GestureType.FEATURE_TRIGGER_YEAH
        (supportGestureMap)["one"] = GestureType.FEATURE_TRIGGER_ONE
        (supportGestureMap)["baoquan"] = GestureType.FEATURE_TRIGGER_BAOQUAN
        (supportGestureMap)["bainian"] = GestureType.FEATURE_TRIGGER_BAINIAN
        (supportGestureMap)["eight"] = GestureType.FEATURE_TRIGGER_EIGHT
        (supportGestureMap)["zan"] = GestureType.FEATURE_TRIGGER_ZAN
        (supportGestureMap)["fist"] = GestureType.FEATURE_TRIGGER_FIST
        (supportGestureMap)["ok"] = GestureType.FEATURE_TRIGGER_OK
        (supportGestureMap)["call"] = GestureType.FEATURE_TRIGGER_CALL
        (supportGestureMap)["rock"] = GestureType.FEATURE_TRIGGER_ROCK
    }

    /**
     * The && short-circuits, so when isAuthorized() is false the per-feature check is never called
     * and the result is false.
     */
    fun isVideoSupported(feature: VideoFeatureId): Boolean {
        val utils = fileUtils
        return utils.isAuthorized() && utils.isVideoFeatureEnabled(utils.authInfo, feature.value)
    }

    fun isImageSupported(feature: MakeupFeatureId): Boolean {
        val utils = fileUtils
        return utils.isAuthorized() && utils.isImageFeatureEnabled(utils.authInfo, feature.value)
    }

    fun isMaskSupported(feature: MaskFeatureId): Boolean {
        val utils = fileUtils
        return utils.isAuthorized() && utils.isMaskFeatureEnabled(utils.authInfo, feature.value)
    }

    /**
     * Takes the gesture's value, so a name from the map must first be turned into a GestureType.
     */
    fun isGestureTriggerSupported(gesture: GestureType): Boolean {
        val utils = fileUtils
        return utils.isAuthorized() && utils.isGestureTriggerEnabled(utils.authInfo, gesture.value)
    }

    /**
     * Dispatches on the runtime type; a BodyFeatureId gets the general body check, whichever body
     * feature it is, while GestureType and any other type give false.
     */
    fun isSupported(target: Any): Boolean = when (target) {
        is VideoFeatureId -> isVideoSupported(target)
        is MaskFeatureId -> isMaskSupported(target)
        is MakeupFeatureId -> isImageSupported(target)
        is BodyFeatureId -> isBodyFeatureReady()
        else -> false
    }

    /**
     * These readiness checks take no feature id and test a whole capability group against the same
     * auth info.
     */
    fun isFaceFeatureReady(): Boolean {
        val utils = fileUtils
        return utils.isAuthorized() && utils.isFaceFeatureEnabled(utils.authInfo)
    }

    fun isBodyFeatureReady(): Boolean {
        val utils = fileUtils
        return utils.isAuthorized() && utils.isBodyFeatureEnabled(utils.authInfo)
    }

    fun isHandFeatureReady(): Boolean {
        val utils = fileUtils
        return utils.isAuthorized() && utils.isHandFeatureEnabled(utils.authInfo)
    }

    fun isSegmentReady(): Boolean {
        val utils = fileUtils
        return utils.isAuthorized() && utils.isSegmentEnabled(utils.authInfo)
    }

    fun isStickerReady(): Boolean {
        val utils = fileUtils
        return utils.isAuthorized() && utils.isStickerEnabled(utils.authInfo)
    }

    fun isBeautyReady(): Boolean {
        val utils = fileUtils
        return utils.isAuthorized() && utils.isBeautyEnabled(utils.authInfo)
    }

    fun isFilterReady(): Boolean {
        val utils = fileUtils
        return utils.isAuthorized() && utils.isFilterEnabled(utils.authInfo)
    }

    fun isRenderReady(): Boolean {
        val utils = fileUtils
        return utils.isAuthorized() && utils.isRenderEnabled(utils.authInfo)
    }

    fun isTrackReady(): Boolean {
        val utils = fileUtils
        return utils.isAuthorized() && utils.isTrackEnabled(utils.authInfo)
    }
}
