// Stand-in for the beauty SDK's device check (shrunk name kept) that picks the big face-detection
// model: taken to be CompatibleHelper.isHighEndDevice, which FilterModuleImpl calls by name.
package com.galravan.beauty.g

import android.content.Context
import com.galravan.beauty.util.CompatibleHelper

object a {
    @JvmStatic fun k(context: Context): Boolean = CompatibleHelper.isHighEndDevice(context)
}
