/*
 * A serializable lookup key with a float value and an int use.
 */
package com.tencent.beauty.config

import java.io.Serializable

class SkinLookupItem(
    var lookupKey: String? = null,
    var value: Float = 0.0f,
    var use: Int = 0
) : Serializable
