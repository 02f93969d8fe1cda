/*
 * Subclasses FileProvider without adding behavior, giving this module its own provider class.
 */
package com.zaldanex.allclass.lib_thirdparty.share

import androidx.core.content.FileProvider

class MyFileProvider : FileProvider()
