/*
 * Bundles plugin entities with an integer source type, defaulting to zero.
 */
package com.zaldanex.allclass.lib_common.web.bridge

import com.zaldanex.allclass.lib_common.beans.PluginEntity

data class JPluginObject(var fromType: Int = 0, var plugins: List<PluginEntity>)
