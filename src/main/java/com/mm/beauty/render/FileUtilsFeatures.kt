/*
 * Extension wrappers give FileUtils' one-letter checks the names that callers use; each wrapper
 * passes its arguments straight through and returns that call's result unchanged. authInfo exposes
 * the handle that is passed as info.
 */
package com.mm.beauty.render

import com.galravan.beauty.auth.FileUtils

/** The licence library's feature checks (FileUtils' b..o) under the names that the registry asks them by. */
internal val FileUtils.authInfo: Long get() = handle

/**
 * The four per-feature checks also take an id, such as a VideoFeatureId's value; the other checks
 * take only info.
 */
internal fun FileUtils.isVideoFeatureEnabled(info: Long, feature: Int) = b(info, feature)
internal fun FileUtils.isImageFeatureEnabled(info: Long, feature: Int) = d(info, feature)
internal fun FileUtils.isMaskFeatureEnabled(info: Long, feature: Int) = e(info, feature)
internal fun FileUtils.isGestureTriggerEnabled(info: Long, feature: Int) = h(info, feature)
internal fun FileUtils.isFaceFeatureEnabled(info: Long) = c(info)
internal fun FileUtils.isBodyFeatureEnabled(info: Long) = f(info)
internal fun FileUtils.isHandFeatureEnabled(info: Long) = g(info)
internal fun FileUtils.isSegmentEnabled(info: Long) = i(info)
internal fun FileUtils.isStickerEnabled(info: Long) = j(info)
internal fun FileUtils.isBeautyEnabled(info: Long) = k(info)
internal fun FileUtils.isFilterEnabled(info: Long) = m(info)
internal fun FileUtils.isRenderEnabled(info: Long) = n(info)
internal fun FileUtils.isTrackEnabled(info: Long) = o(info)
