/*
 * Groups the feature ids by kind, with each value held as an Int: wrapper classes for video, mask
 * and body ids, objects of named constants for beauty, micro-shape and body flags, and enums for
 * makeup and gestures. Numbering restarts in several kinds, so the same number names different
 * features in different kinds and must always be read together with its kind.
 */
package com.mm.beauty.render

/**
 * The ids under which the engine's licence enables each feature: video (beauty and micro-shape)
 * features, makeup, masks, body features and hand-gesture triggers.
 */
class VideoFeatureId(val value: Int)

/**
 * Beauty ids run from 1 to 6, one for each basic effect.
 */
object FeatureBeauty {
    @JvmField val FEATURE_BEAUTY_BIGEYE = VideoFeatureId(1)
    @JvmField val FEATURE_BEAUTY_WHITEN = VideoFeatureId(2)
    @JvmField val FEATURE_BEAUTY_SMOOTH = VideoFeatureId(3)
    @JvmField val FEATURE_BEAUTY_RUDDY = VideoFeatureId(4)
    @JvmField val FEATURE_BEAUTY_THINFACE = VideoFeatureId(5)
    @JvmField val FEATURE_BEAUTY_SHARPEN = VideoFeatureId(6)
}

/**
 * Micro-shape ids run from 101 to 121 without gaps, so they never collide with the beauty ids 1 to
 * 6 even though both kinds are VideoFeatureId.
 */
object FeatureMicro {
    @JvmField val FEATURE_MICRO_NOSEWIDTH = VideoFeatureId(101)
    @JvmField val FEATURE_MICRO_FACEWIDTH = VideoFeatureId(102)
    @JvmField val FEATURE_MICRO_JAWSHAP = VideoFeatureId(103)
    @JvmField val FEATURE_MICRO_CHINLENGTH = VideoFeatureId(104)
    @JvmField val FEATURE_MICRO_FOREHEAD = VideoFeatureId(105)
    @JvmField val FEATURE_MICRO_SHORTENFACE = VideoFeatureId(106)
    @JvmField val FEATURE_MICRO_NASOLABIAFOLDASEA = VideoFeatureId(107)
    @JvmField val FEATURE_MICRO_EYETILT = VideoFeatureId(108)
    @JvmField val FEATURE_MICRO_EYEDISTANCE = VideoFeatureId(109)
    @JvmField val FEATURE_MICRO_SKIN_SMOOTHING_EYES = VideoFeatureId(110)
    @JvmField val FEATURE_MICRO_EYEHEIGHT = VideoFeatureId(111)
    @JvmField val FEATURE_MICRO_NOSESIZE = VideoFeatureId(112)
    @JvmField val FEATURE_MICRO_NOSELIFT = VideoFeatureId(113)
    @JvmField val FEATURE_MICRO_NOSERIDGEWIDTH = VideoFeatureId(114)
    @JvmField val FEATURE_MICRO_NOSETIPZISE = VideoFeatureId(115)
    @JvmField val FEATURE_MICRO_LTHICKNESS = VideoFeatureId(116)
    @JvmField val FEATURE_MICRO_MOUTHSIZE = VideoFeatureId(117)
    @JvmField val FEATURE_MICRO_JAW_WIDTH = VideoFeatureId(118)
    @JvmField val FEATURE_MICRO_CHEEKBONEWIDTH = VideoFeatureId(119)
    @JvmField val FEATURE_MICRO_TEETHWHITEN = VideoFeatureId(120)
    @JvmField val FEATURE_MICRO_EYEBRIGHTEN = VideoFeatureId(121)
}

/**
 * The makeup ids 1 to 6 match the beauty ids in number but belong to a separate type.
 */
enum class MakeupFeatureId(val value: Int) {
    FEATURE_MAKEUIP_LIP(1), FEATURE_MAKEUIP_EYEBROW(2), FEATURE_MAKEUIP_EYESHADOW(3), FEATURE_MAKEUIP_PUPIL(4), FEATURE_MAKEUIP_BLUSH(5), FEATURE_MAKEUIP_FACIAL(6)
}

class MaskFeatureId(val value: Int)

class BodyFeatureId(val value: Int)

object FeatureFlags {
    @JvmField val FEATURE_LONG_LEG = BodyFeatureId(1)
}

/**
 * Triggers run from 1 to 13, and value, not ordinal, is the id, although here each value equals
 * its ordinal plus one.
 */
enum class GestureType(val value: Int) {
    FEATURE_TRIGGER_HEART(1), FEATURE_TRIGGER_FINGERHEART(2), FEATURE_TRIGGER_FIVE(3), FEATURE_TRIGGER_YEAH(4), FEATURE_TRIGGER_ONE(5),
    FEATURE_TRIGGER_BAOQUAN(6), FEATURE_TRIGGER_BAINIAN(7), FEATURE_TRIGGER_EIGHT(8), FEATURE_TRIGGER_ZAN(9), FEATURE_TRIGGER_FIST(10),
    FEATURE_TRIGGER_OK(11), FEATURE_TRIGGER_CALL(12), FEATURE_TRIGGER_ROCK(13)
}
