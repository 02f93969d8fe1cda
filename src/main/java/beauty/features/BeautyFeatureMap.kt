/*
 * Maps each supported SimpleBeautyType to a render-engine feature constant and answers whether the
 * engine supports a given type. Each instance fills the table once in init. The first six entries
 * use FeatureBeauty constants and the rest use FeatureMicro constants. isFeatureSupported is the
 * only reader, and it combines the table lookup with a GestureTriggerRegistry check.
 */
package beauty.features

import beauty.model.EngineModel
import com.galravan.beauty.module.beauty.SimpleBeautyType
import com.mm.beauty.render.FeatureBeauty
import com.mm.beauty.render.FeatureMicro
import com.mm.beauty.render.GestureTriggerRegistry

class BeautyFeatureMap : EngineModel() {

    /**
     * Values are typed Any because they come from two separate constant sets, and a type with no
     * entry counts as unsupported.
     */
    private val featureMap = HashMap<SimpleBeautyType, Any>()

    init {
        // Each key gets exactly one constant. A new SimpleBeautyType needs its own line here, or
        // isFeatureSupported returns false for it.
        featureMap[SimpleBeautyType.BIG_EYE] = FeatureBeauty.FEATURE_BEAUTY_BIGEYE
        featureMap[SimpleBeautyType.SKIN_WHITENING] = FeatureBeauty.FEATURE_BEAUTY_WHITEN
        featureMap[SimpleBeautyType.SKIN_SMOOTH] = FeatureBeauty.FEATURE_BEAUTY_SMOOTH
        featureMap[SimpleBeautyType.RUDDY] = FeatureBeauty.FEATURE_BEAUTY_RUDDY
        featureMap[SimpleBeautyType.THIN_FACE] = FeatureBeauty.FEATURE_BEAUTY_THINFACE
        featureMap[SimpleBeautyType.SHARPEN] = FeatureBeauty.FEATURE_BEAUTY_SHARPEN

        // Micro beauty
        featureMap[SimpleBeautyType.NOSE_WIDTH] = FeatureMicro.FEATURE_MICRO_NOSEWIDTH
        featureMap[SimpleBeautyType.FACE_WIDTH] = FeatureMicro.FEATURE_MICRO_FACEWIDTH
        featureMap[SimpleBeautyType.JAW_SHAPE] = FeatureMicro.FEATURE_MICRO_JAWSHAP
        featureMap[SimpleBeautyType.CHIN_LENGTH] = FeatureMicro.FEATURE_MICRO_CHINLENGTH
        featureMap[SimpleBeautyType.FOREHEAD] = FeatureMicro.FEATURE_MICRO_FOREHEAD
        featureMap[SimpleBeautyType.SHORTEN_FACE] = FeatureMicro.FEATURE_MICRO_SHORTENFACE
        featureMap[SimpleBeautyType.NASOLABIAL_FOLDS] =
            FeatureMicro.FEATURE_MICRO_NASOLABIAFOLDASEA
        featureMap[SimpleBeautyType.EYE_TILT] = FeatureMicro.FEATURE_MICRO_EYETILT
        featureMap[SimpleBeautyType.EYE_DISTANCE] = FeatureMicro.FEATURE_MICRO_EYEDISTANCE
        featureMap[SimpleBeautyType.SKIN_SMOOTHING_EYES] =
            FeatureMicro.FEATURE_MICRO_SKIN_SMOOTHING_EYES
        featureMap[SimpleBeautyType.EYE_HEIGHT] = FeatureMicro.FEATURE_MICRO_EYEHEIGHT
        featureMap[SimpleBeautyType.NOSE_SIZE] = FeatureMicro.FEATURE_MICRO_NOSESIZE
        featureMap[SimpleBeautyType.NOSE_LIFT] = FeatureMicro.FEATURE_MICRO_NOSELIFT
        featureMap[SimpleBeautyType.NOSE_RIDGE_WIDTH] = FeatureMicro.FEATURE_MICRO_NOSERIDGEWIDTH
        featureMap[SimpleBeautyType.NOSE_TIP_SIZE] = FeatureMicro.FEATURE_MICRO_NOSETIPZISE
        featureMap[SimpleBeautyType.LIP_THICKNESS] = FeatureMicro.FEATURE_MICRO_LTHICKNESS
        featureMap[SimpleBeautyType.MOUTH_SIZE] = FeatureMicro.FEATURE_MICRO_MOUTHSIZE
        featureMap[SimpleBeautyType.JAW_WIDTH] = FeatureMicro.FEATURE_MICRO_JAW_WIDTH
        featureMap[SimpleBeautyType.CHEEKBONE_WIDTH] = FeatureMicro.FEATURE_MICRO_CHEEKBONEWIDTH
        featureMap[SimpleBeautyType.TEETH_WHITE] = FeatureMicro.FEATURE_MICRO_TEETHWHITEN
        featureMap[SimpleBeautyType.EYE_BRIGHT] = FeatureMicro.FEATURE_MICRO_EYEBRIGHTEN
    }

    /**
     * The check has two steps. A type missing from the table returns false without consulting
     * GestureTriggerRegistry. A mapped type, such as BIG_EYE with FEATURE_BEAUTY_BIGEYE, is
     * supported only if GestureTriggerRegistry.isSupported accepts its constant.
     */
    fun isFeatureSupported(type: SimpleBeautyType): Boolean {
        val feature = featureMap[type]
        return feature != null && GestureTriggerRegistry.isSupported(feature)
    }
}
