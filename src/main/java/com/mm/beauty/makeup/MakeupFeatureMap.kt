/*
 * Maps makeup type keys to feature ids and answers whether a given makeup type can be used. It
 * asks GestureTriggerRegistry for each mapped feature.
 */
package com.mm.beauty.makeup

import beauty.model.EngineModel
import com.galravan.beauty.module.beauty.MakeupType
import com.mm.beauty.render.GestureTriggerRegistry
import com.mm.beauty.render.MakeupFeatureId

class MakeupFeatureMap : EngineModel() {

    val featureMap = HashMap<String, Any>()

    init {
        featureMap[MakeupType.MAKEUP_LIP.type] = MakeupFeatureId.FEATURE_MAKEUIP_LIP
        featureMap[MakeupType.MAKEUP_EYEBOW.type] = MakeupFeatureId.FEATURE_MAKEUIP_EYEBROW
        featureMap[MakeupType.MAKEUP_EYESHADOW.type] = MakeupFeatureId.FEATURE_MAKEUIP_EYESHADOW
        featureMap[MakeupType.MAKEUP_PUPIL.type] = MakeupFeatureId.FEATURE_MAKEUIP_PUPIL
        featureMap[MakeupType.MAKEUP_BLUSH.type] = MakeupFeatureId.FEATURE_MAKEUIP_BLUSH
        featureMap[MakeupType.MAKEUP_FACIAL.type] = MakeupFeatureId.FEATURE_MAKEUIP_FACIAL
    }

    fun isSupported(id: String): Boolean {
        // Style and LUT have no entry in featureMap; they depend only on the filter being ready.
        if (id == MakeupType.MAKEUP_STYLE.type || id == MakeupType.MAKEUP_LUT.type) {
            return GestureTriggerRegistry.isFilterReady()
        }

        // An id missing from featureMap yields false rather than an error.
        return featureMap[id]?.let {
            GestureTriggerRegistry.isSupported(it)
        } ?: false
    }
}
