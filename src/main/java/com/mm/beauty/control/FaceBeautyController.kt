/*
 * Drives face beauty on the filter returned by getFilter(), turning each SimpleBeautyType into a
 * parameter name through FaceBeautyKeys. Single values go through applyFaceValue with a
 * featureGate check. Auto-beauty presets from AutoValues are written over the AUTOBEAUTY_NULL
 * defaults without that check. Whitening and ruddy sub-versions come from enum ordinals, and every
 * filter call is skipped when getFilter() returns null.
 */
package com.mm.beauty.control

import com.galravan.beauty.filter.BeautyType
import com.galravan.beauty.module.beauty.AutoBeautyType
import com.galravan.beauty.module.beauty.IBodyBeautyModule
import com.galravan.beauty.module.beauty.SimpleBeautyType
import com.galravan.beauty.module.beauty.SimpleBeautyType.RUDDY
import com.galravan.beauty.module.beauty.SimpleBeautyType.SKIN_WHITENING
import com.mm.beauty.keys.AutoValues
import com.mm.beauty.keys.FaceBeautyKeys
import com.mm.beauty.render.GestureTriggerRegistry
import beauty.features.BeautyFeatureMap

open class FaceBeautyController : IBodyBeautyModule() {

    private val rangeCheck by lazy {
        RangeCheck()
    }

    private val simpleBeautyToFaceBeautyID by lazy {
        FaceBeautyKeys()
    }

    val autoValues by lazy {
        AutoValues()
    }

    var featureGate: BeautyFeatureMap = BeautyFeatureMap()

    // 应用预设值
    override fun applyAutoBeauty(type: AutoBeautyType) {
        // Nothing is applied until the registry reports face features ready, or when either preset
        // map is missing.
        if (!GestureTriggerRegistry.isFaceFeatureReady()) {
            return
        }

        val defaultValues = autoValues.get(AutoBeautyType.AUTOBEAUTY_NULL)
        val newValue = autoValues.get(type)
        if (newValue != null && defaultValues != null) {
            // The loop walks the default key set, so every default key is written: a preset key
            // gets the preset value and any other key is reset to its default. For example, with
            // defaults {THIN_FACE, BIG_EYE} and a preset holding only THIN_FACE, BIG_EYE gets its
            // default.
            for (entry in defaultValues) {
                if (newValue.containsKey(entry.key)) {
                    val filterKey = newValue[entry.key]!!
                    // Written with checkSupport false, so the value reaches the filter even when
                    // featureGate rejects the type. The gate below only decides whether the
                    // sub-version is reset to 0.
                    applyFaceValue(entry.key, filterKey, false)
                    if (entry.key == SKIN_WHITENING) {
                        // don't support
                        if (!featureGate.isFeatureSupported(SKIN_WHITENING)) {
                            continue
                        }
                        // 子版本 0 即 WHITE_T1
                        getFilter()?.setWhitenV3SubVersion(0)
                    } else if (entry.key == RUDDY) {
                        // don't support
                        if (!featureGate.isFeatureSupported(RUDDY)) {
                            continue
                        }
                        // 子版本 0 即 RUDDY_T1
                        getFilter()?.setDegreeV3SubVersion(0)
                    }
                } else {
                    applyFaceValue(entry.key, entry.value, false)
                }
            }
        }
    }

    // 获取预设值
    override fun getAutoBeautyValues(type: AutoBeautyType): Map<SimpleBeautyType, Float>? {
        return if (autoValues.get(type) == null) {
            null
        } else {
            // Hands out a cloned map rather than the instance held by AutoValues.
            autoValues.get(type)!!.clone() as HashMap<SimpleBeautyType, Float>
        }
    }

    // 设置美型
    override fun setSimpleBeauty(type: SimpleBeautyType, value: Float) {
        // Unlike preset values, a single value is range-checked first and then dropped if
        // featureGate does not support its type.
        rangeCheck.check(type.type, value)
        applyFaceValue(type, value, true)
    }

    override fun setWhiteType(whitetype: BeautyType.WHITETYPE) {
        // don't support
        if (!featureGate.isFeatureSupported(SKIN_WHITENING)) {
            return
        }
        // Ordinals 0 to 2 pass straight through as sub-versions, and any other ordinal leaves the
        // filter unchanged.
        when (whitetype.ordinal) {
            0 -> getFilter()?.setWhitenV3SubVersion(0)
            1 -> getFilter()?.setWhitenV3SubVersion(1)
            2 -> getFilter()?.setWhitenV3SubVersion(2)
        }
    }

    override fun setRuddyType(ruddytype: BeautyType.RUDDYTYPE) {
        // don't support
        if (!featureGate.isFeatureSupported(RUDDY)) {
            return
        }
        // Only ordinals 0 and 1 are forwarded; any other ordinal is ignored.
        when (ruddytype.ordinal) {
            0 -> getFilter()?.setDegreeV3SubVersion(0)
            1 -> getFilter()?.setDegreeV3SubVersion(1)
        }
    }

    open fun applyFaceValue(type: SimpleBeautyType, value: Float, checkSupport: Boolean) {
        if (checkSupport && !featureGate.isFeatureSupported(type)) {
            return
        }
        // A type missing from FaceBeautyKeys gives a null name, which is still passed to the
        // filter.
        getFilter()?.setFaceBeautyValue(simpleBeautyToFaceBeautyID.map[type], value)
    }

}
